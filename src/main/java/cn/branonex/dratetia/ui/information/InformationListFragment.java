/*
 * Shows one type of information list and pages through it. onCreateView sets up the list and loads
 * the first page, and the load-more listener loads each next page with the pos cursor kept in
 * lastPos. The callback fills the adapter, clearing it only while lastPos is still null, and turns
 * load-more on only in the more state. Errors and the empty notice are shown only for the first
 * page, and lastPos moves forward from each answer's pos. Nothing here sets lastPos back to null,
 * and head pull is off, so there is no refresh.
 */
package cn.branonex.dratetia.ui.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.InformationApi;
import cn.branonex.dratetia.model.information.JsonInformationList;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.information.adapter.InformationAdapter;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

/**
 * An information list of one type (the hot and essence screens show type 1), a page at a time,
 * the next page asked for with the pos of the last one.
 */
public class InformationListFragment extends Fragment {

    /**
     * Given to ForumListCallback with each request.
     */
    private static final int PAGE_SIZE = 20;

    private InformationAdapter adapter;
    private PullRefreshListView listView;
    private LoadingDataTipsView emptyTips;
    /** The paging cursor: null for the first page. */
    private String lastPos;

    /**
     * The type is read back from the arguments on every load, so the fragment must be built
     * through this method.
     */
    public static InformationListFragment newInstance(int type) {
        InformationListFragment fragment = new InformationListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_list, container, false);
        listView = view.findViewById(R.id.information_list);
        emptyTips = view.findViewById(R.id.no_data_tip);
        adapter = new InformationAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setHeadPullEnabled(false);
        // a row opens its information's detail by the row's tid (rows are shifted by the list's headers)
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Positions count the list's header views, so with one header, position 1 is item
                // 0. Positions of headers, or past the last item, are ignored.
                int start = listView.getHeaderViewsCount();
                if (position < start || position >= start + adapter.getCount()) {
                    return;
                }
                InformationDetailActivity.start(getActivity(), null, adapter.getItem(position - start).getTid());
            }
        });
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // The loading tip stays until the first state change hides it.
        emptyTips.showLoading();
        loadData();
        return view;
    }

    private void loadData() {
        InformationApi.getInformationList(getContext(), getArguments().getInt("type"), lastPos,
                new ForumListCallback<JsonInformationList>(PAGE_SIZE) {
                    @Override
                    public void onDataLoaded(JsonInformationList result) {
                        if (result.getCode() != 1 || result.getData() == null || adapter == null) {
                            return;
                        }
                        // Only the first page replaces what the adapter held; later pages add to
                        // it.
                        if (lastPos == null) {
                            adapter.clear();
                        }
                        adapter.setUsers(result.getData().getUser());
                        adapter.setInfoUsers(result.getData().getInfo_user());
                        adapter.addTopics(result.getData().getTopic());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onStateChanged(int state, JsonInformationList result) {
                        if (emptyTips == null) {
                            return;
                        }
                        emptyTips.hide();
                        // Loading more is allowed only while the callback reports more pages; any
                        // other state turns it off.
                        listView.setmEnableDownLoad(state == STATE_MORE);
                        // Once rows are shown, a network error or an empty page only hides the
                        // tips and leaves the rows as they are.
                        if (lastPos == null && state == STATE_NET_ERROR) {
                            emptyTips.showNetworkError();
                        } else if (lastPos == null && state == STATE_EMPTY) {
                            emptyTips.showEmpty("资讯为空");
                        }
                        // An answer without pos keeps the old cursor, so the next load asks for
                        // the same page again.
                        if (result != null && result.getPos() != null) {
                            lastPos = result.getPos();
                        }
                    }
                });
    }
}
