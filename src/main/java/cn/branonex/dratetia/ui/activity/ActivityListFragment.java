/*
 * Base of the activity tabs: subclasses supply only requestPage, and this class runs the paging.
 * onCreateView resets the cursor and starts the first load. Later pages come from two callers, the
 * list's load-more and a tap on the footer, and both call loadPage, which the loading flag limits
 * to one request at a time. The callback adds the rows, moves pos forward and chooses the tip and
 * footer state; onFinish clears the flag.
 */
package cn.branonex.dratetia.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;
import cn.branonex.dratetia.ui.activity.adapter.ActivityListAdapter;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/**
 * One tab of {@link ActivityMainActivity}: a list of activities loaded page by page (PAGE_SIZE
 * rows after the answer's pos cursor) until a page comes back short.
 */
abstract class ActivityListFragment extends Fragment {

    /**
     * Rows asked for per request; a page that comes back with this many rows means more may
     * follow.
     */
    static final int PAGE_SIZE = 20;

    PullRefreshListView listView;
    LoadingDataTipsView tipsView;
    FootView footView;
    ActivityListAdapter adapter;
    /** Cursor of the next page; null until the first page came. */
    String pos;
    /**
     * Set while a request is under way and cleared only in onFinish, so load-more and footer taps
     * during a request are ignored.
     */
    private boolean loading;

    /** Requests one page after pos. */
    abstract void requestPage(String pos, JsonHttpCallback<JsonActivityAllListResult> callback);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_list, container, false);
        listView = view.findViewById(R.id.member_list);
        tipsView = view.findViewById(R.id.no_data_tip);
        adapter = new ActivityListAdapter(getActivity());
        // A recreated view starts again from the first page, with a new empty adapter, so rows are
        // not added twice.
        pos = null;
        footView = new FootView(getActivity());
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        footView.getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        // Hidden until the first answer decides which state the footer shows.
        footView.hide();
        loadPage();
        return view;
    }

    void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Fixed before the request is sent: with a null pos, errors replace the whole list with a
        // tip instead of showing in the footer.
        final boolean firstPage = pos == null;
        requestPage(pos, new JsonHttpCallback<JsonActivityAllListResult>() {
            @Override
            public void onSuccess(JsonActivityAllListResult result) {
                // An answer code other than 1, or missing data, counts as a failure; pos is left
                // as it was, so a retry asks for the same page.
                if (result.getCode() != 1 || result.getData() == null) {
                    if (firstPage) {
                        tipsView.showTip(result.getMsg());
                    } else {
                        footView.showError();
                    }
                    return;
                }
                // A missing activity list counts as 0 rows for paging, but its users are still
                // passed to the adapter.
                int size = result.getData().getActivity() == null ? 0 : result.getData().getActivity().size();
                adapter.addUsers(result.getData().getUsers());
                adapter.addActivities(result.getData().getActivity());
                adapter.notifyDataSetChanged();
                pos = result.getPos();
                // Checks the adapter's total rather than this page, so an empty later page still
                // leaves the earlier rows in view.
                if (adapter.getCount() == 0) {
                    tipsView.showTipWithIcon("目前暂无活动", R.drawable.activity_no_activity_icon);
                } else {
                    tipsView.hideAll();
                }
                // With 20 rows, load-more stays on and the footer shows loading. With 7 rows, it
                // is turned off and the footer shows "no more", or it hides when the list is empty
                // beside the empty tip.
                listView.setmEnableDownLoad(size >= PAGE_SIZE);
                if (size >= PAGE_SIZE) {
                    footView.showLoading();
                } else if (adapter.getCount() > 0) {
                    footView.showNoMore();
                } else {
                    footView.hide();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                if (firstPage) {
                    tipsView.showNetworkError();
                } else {
                    footView.showError();
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, which lets the next loadPage go through.
                loading = false;
            }
        });
    }
}
