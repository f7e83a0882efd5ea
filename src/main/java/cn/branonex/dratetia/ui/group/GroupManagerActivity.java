/*
 * Shows a group's current managers and lets the user dismiss one after a confirmation dialog, or
 * tap the list footer to open the member picker and appoint another. initView reads the group id
 * and the manager limit from the launching intent, builds the adapter and footer, sets up the
 * toolbar and then calls loadManagers. loadManagers fetches the list and decides whether to show
 * the footer and the edit item by comparing the count with the limit. After a load or a removal
 * succeeds, the current count goes back to the caller under "c_manager" with RESULT_OK. Result
 * code 100 from the picker (request 20000) or from member details (request 101) triggers a full
 * reload.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.group.adapter.GroupManagerAdapter;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 群组管理
 */
public class GroupManagerActivity extends BaseActivity {



    /**
     * Starts the screen for a result so the caller gets the updated manager count. maxManage is
     * the limit used for the tip text and for hiding the footer.
     */
    public static void start(Activity context, String gid, int maxManage, int requestCode) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.putExtra("extra_gid", gid);
        intent.putExtra("max_manager", maxManage);
        context.startActivityForResult(intent, requestCode);
    }

    private TextView tipsView;
    private ListView listView;
    private GroupManagerAdapter adapter;
    private View loadingView;
    private PageAlertView alertView;
    private View container;
    private String groupId;
    /**
     * Read with a default of 0, so with no extra an empty list already "reaches" the limit: size 0
     * equals 0, the footer is hidden and the edit item is then hidden because the list is empty.
     */
    private int maxManager;
    private View footerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_manager_layout;
    }

    @Override
    protected void initView() {
        tipsView = (TextView) findViewById(R.id.group_manager_tips);
        listView = (ListView) findViewById(R.id.group_manager_listview);
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);
        container = findViewById(R.id.container);
        footerView = View.inflate(this,
                R.layout.activity_group_manager_list_footer, null);
        // Footer clicks are routed to this activity's onClick, not to the list's item listener.
        footerView.setOnClickListener(this);
        groupId = getIntent().getStringExtra("extra_gid");
        maxManager = getIntent().getIntExtra("max_manager", 0);
        // The adapter calls this listener for the dismiss control of a row; the clicked view's tag
        // must hold that row's UserInfo.
        adapter = new GroupManagerAdapter(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final UserInfo manager = (UserInfo) v.getTag();
                        AlertDialogBuilder.create(GroupManagerActivity.this)
                                .setMessage("确定解任该管理员？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Sends identity value 2 for this member, whereas
                                        // appointing in GroupMemberActivity sends 1.
                                        GroupApi.setGroupIdentity(groupId, manager.getUid(), 2, new JsonHttpCallback() {
                                            @Override
                                            public void onSuccess(Object json) {
                                                handleResult((JsonBaseResult) json);
                                            }

                                            @Override
                                            public void onStart() {
                                                progressHelper.showLoading("提交中...");
                                            }

                                            public void handleResult(JsonBaseResult result) {
                                                // A code of 1 is treated as success here and in
                                                // every other response check in this file.
                                                if (result.getCode() == 1) {
                                                    progressHelper.showSuccess("解任成功");
                                                    // Removes by object equality, so the same UserInfo
                                                    // instance taken from the tag must still be in the
                                                    // adapter's list.
                                                    adapter.getData().remove(manager);
                                                    adapter.notifyDataSetChanged();
                                                    // Item id 1 is the edit item added in initToolbar,
                                                    // so initToolbar must have run before any server
                                                    // response arrives.
                                                    MenuItem item = getToolbar().getMenu().findItem(1);
                                                    // Applies the same limit rule as loadManagers. For
                                                    // example, with a limit of 3 and 3 managers, a
                                                    // dismissal leaves 2, so the footer reappears to
                                                    // allow adding one.
                                                    if (adapter.getCount() == maxManager) {
                                                        footerView.setVisibility(View.GONE);
                                                        item.setVisible(true);
                                                        MenuHelper.setItemTitle(item, "编辑");
                                                    } else {
                                                        footerView.setVisibility(View.VISIBLE);
                                                    }
                                                    if (adapter.getCount() == 0) {
                                                        item.setVisible(false);
                                                    }
                                                    // Fills the tip with the remaining count and the
                                                    // limit.
                                                    tipsView.setText(getString(R.string.group_manager_tips_text, adapter.getCount(), maxManager));
                                                    // Passes the new count back so the caller can
                                                    // refresh its summary without reloading.
                                                    Intent res = new Intent();
                                                    res.putExtra("c_manager", adapter.getCount());
                                                    setResult(RESULT_OK, res);
                                                } else {
                                                    progressHelper.showError(result.getMsg());
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                                                progressHelper.showFailure();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });
        listView.setAdapter(adapter);
        // Tapping a manager opens their member detail page with request code 101; the outcome is
        // handled in onActivityResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserInfo item = adapter.getItem(i);
                GroupMemberInfoActivity.startForResult(GroupManagerActivity.this, groupId, item.getUid(), 101);
            }
        });
        listView.addFooterView(footerView);

        initToolbar();

        // The request is asynchronous, so its handler runs only after initToolbar has added the
        // menu item it looks up.
        loadManagers();


    }

    private void loadManagers() {
        // Shows the loading view over a hidden container; onFinish reverses both.
        loadingView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        GroupApi.getManagers(groupId, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object json) {
                handleResult((JsonGlobalResult<List<UserInfo>>) json);
            }

            public void handleResult(JsonGlobalResult<List<UserInfo>> result) {
                if (result.getCode() != 1) {
                    // Any code other than 1 shows the network-error page, even though the request
                    // itself went through.
                    alertView.showNetworkError();
                } else {
                    alertView.hide();
                    List<UserInfo> managers;
                    // A null payload is treated as an empty list, so the size checks below work
                    // unchanged.
                    if (result.getData() == null) {
                        managers = new ArrayList<>();
                    } else {
                        managers = result.getData();
                    }
                    // Clears first so a reload replaces the list instead of appending to it.
                    adapter.clear();
                    tipsView.setVisibility(View.VISIBLE);
                    adapter.setData(managers);
                    tipsView.setText(getString(R.string.group_manager_tips_text, managers.size(), maxManager));
                    MenuItem item = getToolbar().getMenu().findItem(1);
                    // At the limit the footer is hidden, because no more managers can be added,
                    // and the edit item is shown. Below the limit the footer stays visible.
                    if (managers.size() == maxManager) {
                        footerView.setVisibility(View.GONE);
                        item.setVisible(true);
                        MenuHelper.setItemTitle(item, "编辑");
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    // With no managers there is nothing to edit, so the edit item is hidden. This
                    // overrides the branch above when the limit is also 0.
                    if (managers.size() == 0) {
                        item.setVisible(false);
                    }
                    Intent res = new Intent();
                    res.putExtra("c_manager", adapter.getCount());
                    setResult(RESULT_OK, res);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                super.onFailure(statusCode, headers, content, error);
                alertView.showNetworkError();
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the footer is handled here. It opens the member picker in manager mode, which
        // returns on request code 20000.
        if (v == footerView) {
            GroupMemberActivity.startFromManager(this, groupId, 2);
        }
    }

    private void initToolbar() {
        MenuHelper.setupTitle(this, getToolbar(), null, "设置管理员");
        initBaseTitle();
        MenuItem editEditem = MenuHelper.addMenuItem(getToolbar().getMenu(), this, Menu.NONE, 1, 1, "编辑");
        editEditem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Toggles edit mode by the item's current title: "编辑" turns editing on and
                // switches the title to "完成"; "完成" turns it off and switches back. The toggle does
                // nothing while the list is empty.
                if (menuItem.getItemId() == 1) {
                    if (adapter != null && adapter.getCount() > 0) {
                        adapter.setEditable(TextUtils.equals(menuItem.getTitle(), "编辑"));
                        MenuHelper.setItemTitle(menuItem, TextUtils.equals(menuItem.getTitle(), "编辑") ? "完成" : "编辑");
                    }
                }
                // Returns true in every case, so the click counts as handled even when nothing
                // toggled.
                return true;
            }
        });

        // Shown at first; loadManagers hides it once an empty list arrives.
        getToolbar().getMenu().findItem(1).setVisible(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail page returned RESULT_OK with a uid, so that member is dropped from this list.
        // The loop stops at the first match because removing a row shifts the later indices.
        if(resultCode == RESULT_OK && requestCode == 101 && data != null) {
            String extra = data.getStringExtra("uid");
            for (int i = 0; i < adapter.getCount(); i++) {
                UserInfo item = adapter.getItem(i);
                if(extra != null && item != null && extra.equals(item.getUid())) {
                    adapter.removeItem(item);
                    tipsView.setText(getString(R.string.group_manager_tips_text, adapter.getCount(), maxManager));
                    // Only the footer is updated here; the edit item's visibility is left as it
                    // was.
                    footerView.setVisibility(adapter.getCount() == maxManager ? View.GONE : View.VISIBLE);
                    Intent res = new Intent();
                    res.putExtra("c_manager", adapter.getCount());
                    setResult(RESULT_OK, res);
                    break;
                }
            }
        }
        // Result code 100 from the picker means a member was appointed. The screen reloads, and
        // sets RESULT_OK now without a count; a successful reload then replaces that result with
        // one carrying "c_manager".
        if(requestCode == 20000 && resultCode == 100) {
            loadManagers();
            setResult(RESULT_OK);
        }
        // Member details returning 100 are handled the same way, with a full reload.
        if(resultCode == 100 && requestCode == 101) {
            loadManagers();
            setResult(RESULT_OK);
        }
    }
}
