/*
 * Shows a paged, pull-to-refresh list of vote topics fetched through CommunityApi.getCarVotes.
 * onCreate reads the enter type and series id from the arguments. initViews wires the list,
 * footer, refresh header and alert view and fires the first load. Every load, whether first,
 * refresh, retry or next page, goes through loadData into the shared voteCallback. The callback
 * fills ForumTopicAdapter and advances the cursor field. Errors show a full-page alert when the
 * list is empty, otherwise a reload message in the footer.
 */
package cn.branonex.dratetia.module.baojia;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.module.baojia.model.CarVoteListModel;
import cn.branonex.dratetia.ui.forum.BaseFragment;
import cn.branonex.dratetia.ui.forum.adapter.ForumTopicAdapter;
import cn.branonex.dratetia.utils.ContextUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 帮选车投票帖列表
 */
public class FragmentHelpChoose extends BaseFragment implements View.OnClickListener{

    private View rootView;
    private View loadingView;
    private PageAlertView alertView;
    private DratetiaPtrRefresh refreshLayout;
    private ListView listView;
    private ForumTopicAdapter adapter;
    private YFootView footView;

    /**
     * Defaults to ENTER_TYPE_MY (0) when no arguments are set; it decides which buttons show and
     * which query loadData sends.
     */
    private int enterType = 0;
    private String seriesId;
    /**
     * Paging position taken from the last page's getPos. When it is null or empty, the next
     * response is treated as a first page and clears the adapter.
     */
    private String cursor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            enterType = getArguments().getInt("extra_enter_type", 0);
            seriesId = getArguments().getString("extra_string_series_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses the same list and adapter, and
        // initViews, including its first load, runs once per instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_help_choose, null);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // When no refresh is running, refreshComplete resets the pull header on resume; this reads
        // refreshLayout, so onCreateView must have run first.
        if(!refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        super.onResume();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.question_list);

        loadingView = view.findViewById(R.id.loading_view);
        alertView = (PageAlertView) view.findViewById(R.id.loading_alert);

        adapter = new ForumTopicAdapter(getActivity());

        footView = new YFootView(getActivity(), R.drawable.yfoot_view_type_b, listView);
        // The footer's more action loads the next page using the current cursor.
        footView.setOnMoreListener(() -> loadData());

        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        refreshLayout = (DratetiaPtrRefresh) view.findViewById(R.id.refresh_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing the cursor makes the response replace the list instead of appending to
                // it.
                cursor = null;
                loadData();
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);

        // Tapping the alert retries from the first page with the loading view shown.
        alertView.setOnClickListener(v -> {
            cursor = null;
            loadingView.setVisibility(View.VISIBLE);
            alertView.hideAlert();
            loadData();
        });

        // The car-series type hides the text and publish button; ENTER_TYPE_MY makes the button
        // call CommunityCourier.openNewCarQA and log an event.
        if(enterType == ENTER_TYPE_CAR_SERIES) {
            view.findViewById(R.id.text).setVisibility(View.GONE);
            view.findViewById(R.id.btn).setVisibility(View.GONE);
        } else if(enterType == ENTER_TYPE_MY) {
            view.findViewById(R.id.btn).setOnClickListener(view1 -> {
                CommunityCourier.openNewCarQA(getActivity(), null, null);
                EventTracker.logEventWithValueDebug(getContext(), "604_bangxuan", "发布钮按");

            });
        }

        loadingView.setVisibility(View.VISIBLE);
        loadData();
    }

    public static final int ENTER_TYPE_MY = 0;
    public static final int ENTER_TYPE_CAR_SERIES = 1;
    /**
     * Always stores ENTER_TYPE_MY as the enter type, along with the given series id.
     */
    public static FragmentHelpChoose newInstance(String seriesId) {
        FragmentHelpChoose fragment = new FragmentHelpChoose();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_enter_type", ENTER_TYPE_MY);
        bundle.putString("extra_string_series_id", seriesId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData() {
        // Both requests ask for 20 items from cursor. With enter type 0 and a non-empty series id,
        // the third argument is 0 and the id is sent; otherwise it is 1 with an empty id. For
        // example, newInstance("123") yields type 0 and id "123", so the first branch runs.
        if(enterType == 0 && !TextUtils.isEmpty(seriesId)) {
            ApiFactory.create(CommunityApi.class).getCarVotes(cursor, 20, 0, seriesId).enqueue(voteCallback);
        } else {
            ApiFactory.create(CommunityApi.class).getCarVotes(cursor, 20, 1, "").enqueue(voteCallback);
        }
    }

    /**
     * A single callback serves first-page and next-page loads, telling them apart by reading
     * cursor when the response arrives.
     */
    private Callback<JsonGlobalResult<CarVoteListModel>> voteCallback = new Callback<JsonGlobalResult<CarVoteListModel>>() {
        @Override
        public void onResponse(Call<JsonGlobalResult<CarVoteListModel>> call, Response<JsonGlobalResult<CarVoteListModel>> response) {
            // Responses that arrive after the fragment is gone are dropped before any view is
            // touched.
            if(ContextUtils.isFragmentDead(FragmentHelpChoose.this)) {
                return;
            }
            JsonGlobalResult<CarVoteListModel> result = response.body();
            refreshLayout.refreshComplete();
            loadingView.setVisibility(View.GONE);
            // A missing body is handled like onFailure, and cursor is left unchanged.
            if (result == null) {
                if (adapter.isEmpty()) {
                    alertView.showAlert("网络异常", R.drawable.cx_alert_ico_disconnect);
                } else {
                    footView.showMessage("点击重新加载", true);
                }
                return;
            }
            // Clearing happens before the data check, so an empty first page leaves an empty
            // adapter and shows the no-topics alert.
            if(TextUtils.isEmpty(cursor)) {
                adapter.clearData();
            }
            CarVoteListModel model = result.getData();
            // An empty page on a list that already has items means the end was reached, so the
            // footer shows no more.
            if (model == null || model.getTopic() == null || model.getTopic().size() == 0) {
                if(adapter.isEmpty()){
                    alertView.showAlert("暂无投票贴，快来做第一人吧", R.drawable.cx_alert_ico_no);
                }else {
                    footView.showNoMore();
                }
            } else {
                adapter.addUserInfos(model.getUser());
                adapter.addTopics(model.getTopic());
                // Saving pos here makes the next loadData continue after this page.
                cursor = model.getPos();
                refreshLayout.setVisibility(View.VISIBLE);
                alertView.removeAllViews();
                // hasMore decides whether the footer offers more items or shows the end.
                if (model.hasMore()) {
                    footView.showViewMore(false);
                } else {
                    footView.showNoMore();
                }
            }
        }

        // Handled like a missing body: cursor stays, an alert shows if the list is empty,
        // otherwise the footer shows a reload message.
        @Override
        public void onFailure(Call<JsonGlobalResult<CarVoteListModel>> call, Throwable t) {
            if (ContextUtils.isFragmentDead(FragmentHelpChoose.this)) {
                return;
            }
            refreshLayout.refreshComplete();
            loadingView.setVisibility(View.GONE);
            if (adapter.isEmpty()) {
                alertView.showAlert("网络异常", R.drawable.cx_alert_ico_disconnect);
            } else {
                footView.showMessage("点击重新加载", true);
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

}
