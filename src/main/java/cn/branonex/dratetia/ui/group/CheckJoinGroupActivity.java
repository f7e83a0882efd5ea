/*
 * Lists pending join requests for one group and loads more as the user scrolls to the bottom.
 * groupId and groupName come from the Intent. The name is then refreshed from a cache at most one
 * minute old, or from the network, and passed to the adapter. Requests are paged by pageCursor
 * through ForumListCallback, which passes rows to onData and reports numeric states to
 * onStateChanged, where the footer, the load-more flag and the tip view are switched. Results for
 * request code 100 are handed to the adapter.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonCheckMemeber;
import cn.branonex.dratetia.model.group.JsonGroupModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.group.adapter.JoinRequestAdapter;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.client.http.cache.CacheResult;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

public class CheckJoinGroupActivity extends BaseActivity {

    private JoinRequestAdapter adapter;
    private PullRefreshListView listView;
    private LoadingDataTipsView loadingTipsView;
    private FootView footView;
    private String groupId;
    private String pageCursor;
    private String groupName;
    /**
     * Public keys that callers use to fill the Intent read in init.
     */
    public static String groupIdExtra = "EXTRA_GROUP_ID";
    public static String groupNameExtra = "EXTRA_GROUP_NAME";

    /**
     * Page size passed to ForumListCallback.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_group_check;
    }

    @Override
    protected void init() {
        initBaseTitle();
        getTitleBar().setTitle("加入申请");

        groupId = getIntent().getStringExtra(groupIdExtra);
        groupName = getIntent().getStringExtra(groupNameExtra);
        // The adapter starts with the name from the extra, which may be null; loadGroupInfo may
        // replace it later.
        adapter = new JoinRequestAdapter(this, tipDialog, groupName);

        listView = (PullRefreshListView) findViewById(R.id.join_group_req_list);
        loadingTipsView = (LoadingDataTipsView) findViewById(R.id.alert);
        footView = new FootView(this);

        listView.setAdapter(adapter);
        // Pull-down refresh is off, so new rows arrive only through load-more at the bottom.
        listView.setHeadPullEnabled(false); // 不可下拉
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {

            @Override
            public void onLoadMore() {
                // Any page value other than 1 keeps the full-page tips hidden in the error and
                // empty branches below; page is used for nothing else.
                loadRequests(2);
            }
        });

        // The group name fetch runs independently of the request list, so its order relative to
        // loadRequests does not matter.
        loadGroupInfo();//群信息
        loadRequests(1);

    }

    @Override
    public void onClick(View view) {

    }

    private void loadGroupInfo() {
        CacheResult<JsonGroupModel> cache = GroupApi.getCache(JsonGroupModel.class, "cache_key_group_detail" + groupId, 60 * 1000L);
        // The cache is used only when it holds a success code and a non-null group. Otherwise the
        // network is asked, and if that fails the name from the extra stays in place.
        if (cache.hasData() && cache.getData().getCode() == 1 && cache.getData().getData() != null) {
            groupName = cache.getData().getData().getName();
            adapter.setGroupName(groupName);
        } else {
            GroupApi.getGroupDetail(groupId, new JsonHttpCallback<JsonGroupModel>() {
                @Override
                public void onSuccess(JsonGroupModel jsonGroupModel) {
                    if (jsonGroupModel.getCode() == 1) {
                        if (jsonGroupModel.getData() != null) {
                            groupName = jsonGroupModel.getData().getName();
                            adapter.setGroupName(groupName);
                        }
                    }
                }
            });
        }
    }

    private void loadRequests(final int page) {
        GroupApi.getJoinRequests(groupId, 20, pageCursor, new ForumListCallback<JsonCheckMemeber>(pageSize) {
            @Override
            public void onData(JsonCheckMemeber data) {
                // An incomplete reply returns before pageCursor changes, so the next load asks for
                // the same cursor again.
                if (data.getData() == null || data.getListData() == null) {
                    return;
                }
                List<UserInfo> users = data.getData().getUsers();
                adapter.appendItems(users);
                // The cursor from this reply becomes the starting point for the next loadRequests
                // call.
                pageCursor = data.getData().getPos();
            }

            @Override
            public void onStateChanged(int what, JsonCheckMemeber errData) {
                // Every tip is hidden first, so each branch shows at most its own tip.
                loadingTipsView.hideAll();
                switch (what) {

                    case 8:
                        footView.showLoading();
                        listView.setmEnableDownLoad(true);
                        listView.addFooterView(footView);
                        break;
                    case 7:
                        footView.hide();
                        listView.setmEnableDownLoad(false);
                        listView.removeFooterView(footView);
                        break;
                    case 16:
                        listView.setmEnableDownLoad(true);
                        footView.showError();
                        // The network error covers the page only on the first load; later failures
                        // show only in the footer.
                        if (page == 1) {
                            loadingTipsView.showNetworkError();
                        }
                        break;
                    case 80:
                        footView.hide();
                        listView.setmEnableDownLoad(false);
                        // This branch shows the message carried by the error reply itself.
                        loadingTipsView.showTip(errData.getMsg());
                        break;
                    case 96:
                        footView.hide();
                        listView.setmEnableDownLoad(false);
                        // The empty tip appears only on the first load, so running out during
                        // paging just removes the footer.
                        if (page == 1) {
                            loadingTipsView.showTip("还没有内容");
                        }
                        listView.removeFooterView(footView);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only request code 100 is handed to the adapter; other codes are dropped.
            case 100:
                if (adapter != null) {
                    adapter.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }
}
