/*
 * Shows the groups the user belongs to, loaded in one request with no paging, and offers a toolbar
 * action that opens group creation. A LocalBroadcastManager receiver registered in init and
 * removed in onDestroy reloads the list whenever a group is created, joined, quit or dismissed.
 * Each successful response replaces the whole list. The tips view shows loading once at start, and
 * error tips appear only while nothing is listed.
 */
package cn.branonex.dratetia.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.api.carcardapi.GroupRequestHelper;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.JsonGroupListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.group.adapter.MyGroupAdapter;

import com.android.volley.VolleyError;
import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupActivity extends BaseActivity {

    private StickyListHeadersListView listView;
    private LoadingDataTipsView tipsView;
    private MyGroupAdapter adapter;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_group;
    }

    @Override
    protected void init() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_group_create_success");
        filter.addAction("action_group_join");
        filter.addAction("action_group_quit");
        filter.addAction("action_group_dismiss");
        // The receiver is unregistered in onDestroy. Without that, reloads would keep reaching
        // this activity after it is gone.
        broadcastManager.registerReceiver(receiver, filter);

        findViews();
        setupToolbar();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Pending requests for this activity are cancelled before the receiver is removed.
        GroupApi.cancelRequests(this);
        broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void setupToolbar() {
        initBaseTitle();
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "创建");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // Logs an analytics event before opening the first creation step. The
                    // resulting create broadcast reloads this list.
                    Analytics.onEvent(GroupActivity.this, "250_group_create_click", "1");
                    //创建群
                    Intent intent = new Intent(GroupActivity.this, GroupCreateStepOneActivity.class);
                    GroupActivity.this.startActivity(intent);
                }
                // Returns false even after handling the create item.
                return false;
            }
        });
        // Tapping the title scrolls the list back to the top.
        titleView = MenuHelper.setClickableTitle(this, toolbar, titleView, "我的群组", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
    }

    private TextView titleView;

    private void findViews() {
        tipsView = (LoadingDataTipsView) findViewById(R.id.group_mine_alertview);
        listView = (StickyListHeadersListView) findViewById(R.id.group_mine_listview);
        adapter = new MyGroupAdapter(this, listView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        tipsView.showLoading();
        // Only the first load shows the loading view. Broadcast-driven reloads call loadGroups
        // directly, so the current list stays on screen while they run.
        loadGroups(CachePolicy.NETWORK_ELSE_CACHE);
    }

    private void loadGroups(CachePolicy cachePolicy) {
        VolleyParams params = new VolleyParams();
        GroupRequestHelper.getMyGroups(params, cachePolicy, new VolleyListener<JsonGroupListModel>() {
            @Override
            public void a(JsonGroupListModel model) {
                if (model.getCode() == 1) {
                    tipsView.hideLoading();
                    if (model.getData() != null) {
                        showGroups(model);
                    }
                    tipsView.hideLoading();
                } else if (adapter == null || adapter.isEmpty()) {
                    tipsView.showTip("服务器打瞌睡");
                }
            }

            @Override
            public void a(VolleyError error) {
                // The adapter null check keeps this safe if the response arrives before findViews
                // has created the adapter.
                if (adapter == null || adapter.isEmpty()) {
                    tipsView.showNetworkError();
                }
            }
        });
    }

    private void showGroups(JsonGroupListModel model) {
        tipsView.hideTips();
        List<GroupModel> groups = model.getData();
        if (groups != null && groups.size() > 0) {
            // Clears before appending, so each response replaces the list instead of adding
            // duplicates of groups already shown.
            adapter.clearAll();
            adapter.appendGroups(groups);
            adapter.notifyDataSetChanged();
        } else {
            // An empty response clears any groups already shown. The tip appears only when the
            // adapter is empty.
            adapter.clearAll();
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                tipsView.showTip("还没有加入群组");
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_group_create_success".equals(intent.getAction())
                    || "action_group_quit".equals(intent.getAction())
                    || "action_group_join".equals(intent.getAction())
                    || "action_group_dismiss".equals(intent.getAction())) {
                // All four actions trigger the same full reload, not an in-place edit.
                loadGroups(CachePolicy.NETWORK_ELSE_CACHE);
            }
        }
    };

}
