/*
 * Shows ended events in two stages. One location-based request, using latitude and longitude saved
 * in prefs, returns every ended event at once, and that list is kept in memory. loadNextPage then
 * cuts it into pages of 20 and fetches the topics for each page by a comma-joined list of their
 * tids, adding them to the adapter. pageIndex advances only when a page's topics arrive non-empty,
 * so a page that fails is requested again on the next load-more. Reaching the list bottom and
 * tapping the footer both call loadNextPage.
 */
package cn.branonex.dratetia.ui.activity;

import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.activity.ActivityModel;
import cn.branonex.dratetia.model.activity.JsonActivitySameCityListResult;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.activity.adapter.ActivityListAdapter;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.utils.prefs.PrefUtils;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

/**
 * 历史活动列表页
 */
public class ActivityHistoryListActivity extends BaseActivity {

    private FootView footView;

    private PullRefreshListView listView;

    private LoadingDataTipsView emptyView;

    private ActivityListAdapter adapter;

    /**
     * Zero-based index of the next page to fetch.
     */
    private int pageIndex;

    private int pageSize = 20;

    /**
     * The full event list from the location request; it stays null until that request succeeds,
     * and loadNextPage does nothing until then.
     */
    private List<ActivityModel> activities;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_history_list;
    }

    @Override
    protected void init() {
        initBaseTitle();
        getToolbar().setTitle("已结束活动");
        listView = (PullRefreshListView) findViewById(R.id.member_list);

        emptyView = (LoadingDataTipsView) findViewById(R.id.no_data_tip);

        adapter = new ActivityListAdapter(this);
        footView = new FootView(this);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setHeadPullEnabled(false);

        emptyView.showLoading();
        footView.hide();
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        footView.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        loadEndedActivities();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 请求已结束活动列表
     */
    private void loadEndedActivities() {
        // The coordinates are stored as strings; they are parsed here and turned back into strings
        // for the request.
        double lat = NumberUtils.toDouble(PrefUtils.getString(this, "pre_location_lat", null));
        double lng = NumberUtils.toDouble(PrefUtils.getString(this, "pre_location_lng", null));
        ActivityApi.getActivitiesByLocation(this, String.valueOf(lat), String.valueOf(lng), 1, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JsonActivitySameCityListResult) o);
            }

            public void handleResult(JsonActivitySameCityListResult data) {
                if (data.getCode() == 1) {
                    // With no events there is nothing to page through, so load-more is switched
                    // off and no topic request is made.
                    if (data.getData() == null || data.getData().getActivity() == null || data.getData().getActivity().size() == 0) {
                        footView.hide();
                        listView.setmEnableDownLoad(false);
                        emptyView.showTip("目前没有已结束活动", R.drawable.activity_no_activity_icon);
                    } else {
                        // Kept so that loadNextPage can slice it. The adapter gets the users and
                        // events before any topics are added.
                        activities = data.getData().getActivity();
                        adapter.addUsers(data.getData().getUsers());
                        adapter.addActivities(data.getData().getActivity());
                        // The first page of topics is requested right away.
                        loadNextPage();
                    }
                } else {
                    tipDialog.showFail(data.getMsg(), false);
                    footView.hide();
                    emptyView.showTip("服务器打盹睡");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                listView.setmEnableDownLoad(false);
                footView.hide();
                emptyView.showDefaultTip();
            }
        });
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Guards against load-more firing before the event list has arrived, or when it is empty.
        if (activities == null || activities.size() == 0) {
            return;
        }
        int size = activities.size();
        // Example: with 45 events and pageIndex 2, start is 40 and end is 60; since end is not
        // below 45, size stays 45 and subList(40, 45) holds 5 events. On the next call start is
        // 60, which is at least 45, so "no more" is shown.
        int start = pageIndex * pageSize;
        int end = (pageIndex + 1) * pageSize;
        //没有数据了
        if (start >= size) {
            footView.showNoMore();
            return;
        } else if (end < size) {
            size = end;
        }
        List<ActivityModel> subList = activities.subList(start, size);
        // Joins the tids with commas and no trailing comma, so tids a, b and c become "a,b,c".
        StringBuffer tidsBuffer = new StringBuffer();
        for (int i = 0; i < subList.size(); i++) {
            String tid = subList.get(i).getTid();
            tidsBuffer.append(tid);
            if (i != subList.size() - 1) {
                tidsBuffer.append(",");
            }
        }
        ForumApi.getTopicsByTids(tidsBuffer.toString(), new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((TieZiResultJson) o);
            }

            public void handleResult(TieZiResultJson data) {
                if (data.getCode() == 1) {
                    // An empty topic result leaves pageIndex unchanged, so the same slice is
                    // requested again next time.
                    if (data.getData() == null || data.getData().getTopic() == null || data.getData().getTopic().size() == 0) {
                        emptyView.showTip("请求数据出错");
                    } else {
                        emptyView.hide();
                        pageIndex++;
                        adapter.addUsers(data.getData().getUser());
                        adapter.addTopics(data.getData().getTopic());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    tipDialog.showFail(data.getMsg(), false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                emptyView.showDefaultTip();
            }
        });
    }
}
