/*
 * Lets the user choose one of the groups they own for a forum activity. initData builds the views
 * and adapter, shows a loading tip, then requests the user's groups through GroupApi.getMyGroups.
 * Only groups whose uid matches the signed-in uid are kept in the groups list handed to the
 * adapter, with tip messages for no groups, a server error or a network failure. Tapping a group
 * posts a BusEvent of type 3003 carrying the group's id and name, then closes the screen. The
 * toolbar's create item opens group creation, and a group-created broadcast adds the new group to
 * the list.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.JsonGroupListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ActiGroupAdapter;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.group.GroupCreateStepOneActivity;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.android.volley.VolleyError;
import com.android.volley.a.VolleyListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛活动选择群组
 *
 */
public class ForumActiGroupActivity extends BaseActivity {

    private LoadingDataTipsView tipsView;
    private RecyclerView recyclerView;

    private ActiGroupAdapter adapter;
    /**
     * Passed to the adapter's constructor; loadGroups refills this same list in place and then
     * notifies the adapter.
     */
    private List<GroupModel> groups = new ArrayList<>();

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("action_group_create_success");
        filter.addAction("action_group_quit");
        filter.addAction("action_group_join");
        filter.addAction("action_group_dismiss");

        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_group_create_success".equals(intent.getAction())) {
            // Only the group-created broadcast changes the list here; the group from the extra is
            // appended without an owner check.
            GroupModel model = intent.getParcelableExtra("group_create_model");
            if (model != null) {
                // An empty list means a tip is showing, so it is hidden before the first group is
                // added.
                if (adapter.isDataEmpty()) {
                    tipsView.hideTips();
                }
                adapter.addGroup(model);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_acti_group;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData() {
        // The adapter must exist before initList attaches it and before loadGroups fills it, so
        // this order is required.
        findGroupViews();
        initList();
        loadGroups();
    }

    private void findGroupViews() {
        initToolbar();

        tipsView = (LoadingDataTipsView) findViewById(R.id.group_actselect_alertview);
        recyclerView = (RecyclerView) findViewById(R.id.group_actselect_listview);

        adapter = new ActiGroupAdapter(ForumActiGroupActivity.this, groups);
    }

    private void initToolbar() {
        initBaseTitle();
        getToolbar().setTitle("我是群主的群组");
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "创建");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item id 1 logs an analytics click and opens the first step of group creation.
                if (item.getItemId() == 1) {
                    Analytics.trackEvent(ForumActiGroupActivity.this, "250_group_create_click", "1");

                    Intent intent = new Intent(ForumActiGroupActivity.this, GroupCreateStepOneActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    private void initList() {
        tipsView.showLoading();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ActiGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, GroupModel model) {
                BusEvent busEvent = new BusEvent();
                busEvent.setType(3003);
                Bundle bundle = new Bundle();
                // The group id must be numeric text, since parseInt throws NumberFormatException
                // on anything else and this tap would then fail.
                bundle.putInt("topic_acti_group_id", Integer.parseInt(model.getId()));
                bundle.putString("topic_acti_group_name", model.getName());
                busEvent.setData(bundle);
                // The choice leaves this screen only through this event, not through an activity
                // result; the screen finishes right after posting it.
                EventBus.getDefault().post(busEvent);
                finish();
            }
        });
    }

    private void loadGroups() {
        GroupApi.getMyGroups(new VolleyListener<JsonGroupListModel>() {
            @Override
            public void a(JsonGroupListModel jsonGroupListModel) {
                tipsView.hideLoading();
                if (jsonGroupListModel != null && jsonGroupListModel.getCode() == 1) {
                    // A non-empty reply replaces the whole list, so groups the user does not own
                    // are dropped; if none remain, the no-group message is shown.
                    if (jsonGroupListModel.getData() != null && jsonGroupListModel.getData().size() > 0) {
                        tipsView.hideTips();
                        groups.clear();
                        // 只保留自己是群主的群组
                        for (GroupModel groupModel : jsonGroupListModel.getData()) {
                            if (TextUtils.equals(groupModel.getUid(), AccountUtils.getUid(ForumActiGroupActivity.this))) {
                                groups.add(groupModel);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (groups.isEmpty()) {
                            tipsView.showMessage("还没有加入群组");
                        }
                    } else if (adapter == null || adapter.isDataEmpty()) {
                        tipsView.showMessage("还没有加入群组");
                    }
                } else if (adapter == null || adapter.isDataEmpty()) {
                    tipsView.showMessage("服务器打瞌睡");
                }
            }

            @Override
            public void a(VolleyError volleyError) {
                if (adapter == null || adapter.isDataEmpty()) {
                    tipsView.showNetworkError();
                }
            }
        });
    }
}
