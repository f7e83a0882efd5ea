/*
 * Lists a forum's events in pages of 20 from ActivityApi, and offers a toolbar item that opens
 * ActivityMainActivity. Paging uses a cursor: pos is null for the first request and is then
 * replaced by the pos returned with each response. A null pos therefore marks the first page,
 * which clears the adapter and drives the full-screen empty view, while later pages only change
 * the footer. Reaching the list bottom and tapping the footer's "more" view both call
 * loadActivities.
 */
package cn.branonex.dratetia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.activity.adapter.ActivityListAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

public class ActivityForumInnerActivity extends BaseActivity {

    /**
     * Callers must put the forum id under this key; init reads it back with the same key.
     */
    public static String fidExtraKey = "tag_forum_fid";


    private FootView footView;
    private PullRefreshListView listView;
    private LoadingDataTipsView emptyView;
    private ActivityListAdapter adapter;

    private String fid;
    /**
     * Paging cursor sent with each request; null until a response carries one.
     */
    private String pos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_history_list;
    }

    @Override
    protected void init() {
        fid = getIntent().getStringExtra(fidExtraKey);
        initBaseTitle();
        getToolbar().setTitle("俱乐部活动");
        // Adds the item with id 1, which is the id the listener below checks for.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "更多活动");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    Intent intent = new Intent(ActivityForumInnerActivity.this, ActivityMainActivity.class);
                    startActivity(intent);
                }
                // Returning false leaves the click marked as not consumed.
                return false;
            }
        });


        listView = (PullRefreshListView) findViewById(R.id.member_list);

        emptyView = (LoadingDataTipsView) findViewById(R.id.no_data_tip);

        adapter = new ActivityListAdapter(this);
        footView = new FootView(this);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // Only loading more at the bottom is used; pulling down from the top is switched off.
        listView.setHeadPullEnabled(false);

        // The loading state stays visible until one of the result codes below hides it or replaces
        // it with a tip.
        emptyView.showLoading();
        footView.hide();
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadActivities();
            }
        });
        footView.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadActivities();
            }
        });

        loadActivities();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadActivities() {
        // The 20 given to the callback matches the page size of 20 passed to getForumActivities;
        // change the two together.
        ForumListCallback<JsonActivityAllListResult> callback = new ForumListCallback<JsonActivityAllListResult>(20) {
            @Override
            public void onResult(JsonActivityAllListResult data) {
                if (data.getCode() == 1) {
                    if (data.getData() != null) {
                        // Clearing only on the first page lets a fresh load replace old rows,
                        // while later pages append to them.
                        if (pos == null) {
                            adapter.clearData();
                        }
                        adapter.addUsers(data.getData().getUsers());
                        adapter.addActivities(data.getData().getActivity());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Failure messages appear only on the first page; a failing later page shows
                    // nothing.
                    if (pos == null) {
                        tipDialog.showFail(data.getMsg(), false);
                    }
                }
            }

            @Override
            public void onError(int code, JsonActivityAllListResult rsp) {
                // Codes 7 and 96 hide the footer and stop load-more, 8 shows the "more" button and
                // re-enables it, and 16 stops load-more, showing the empty tip if the first page
                // added no rows or an end marker on later pages. Any other code changes nothing
                // here.
                switch (code) {
                    case 7:
                        footView.hide();
                        listView.setmEnableDownLoad(false);
                        if (pos == null) {
                            emptyView.hide();
                        }
                        break;
                    case 8:
                        footView.showMore();
                        listView.setmEnableDownLoad(true);
                        if (pos == null) {
                            emptyView.hide();
                        }
                        break;
                    case 16:
                        listView.setmEnableDownLoad(false);
                        if (pos == null) {
                            if (adapter.getCount() == 0) {
                                emptyView.showDefaultTip();
                            } else {
                                emptyView.hide();
                                tipDialog.dismiss();
                            }
                        } else {
                            footView.showEnd();
                        }
                        break;
                    case 96:
                        footView.hide();
                        listView.setmEnableDownLoad(false);
                        if (pos == null) {
                            emptyView.showTip("目前暂无活动", R.drawable.activity_no_activity_icon);
                        }
                        break;
                }
                // The cursor is updated only after the switch, because every branch above relies
                // on pos still being null to recognise the first page.
                if (rsp != null) {
                    ActivityForumInnerActivity.this.pos = rsp.getPos();
                }
                // Ends the list's loading state whatever the code was.
                listView.onRefreshComplete();
            }
        };
        ActivityApi.getForumActivities(this, fid, pos, 20, callback);
    }
}
