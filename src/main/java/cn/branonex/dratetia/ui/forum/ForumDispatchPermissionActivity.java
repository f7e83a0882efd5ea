/*
 * Shows a forum's permission list as rows and, in the editing modes, lets a manager switch each
 * permission bit of a target user on or off and submit the resulting mask. initData reads the
 * forum id, target user, mode and sonPower from the intent, then sets up the toolbar, plus a 完成
 * menu item in the editing modes. It then calls loadPowerList, which draws from the cache first
 * and redraws from the network reply. bindPermissions builds rows through createPermissionRow,
 * whose toggles set or clear their id in the shared power field. submitPower sends that field and
 * returns the updated user as the activity result.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonPermissionList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.client.http.cache.CacheResult;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

import org.apache.http.Header;

public class ForumDispatchPermissionActivity extends BaseActivity {

    private String forumId;
    public LinearLayout containerLayout;
    private UserInfo targetUser;
    /**
     * Bit mask being edited. It starts from the target user's power, each toggle sets or clears
     * its permission id in it, and it is exactly what submitPower sends.
     */
    private int power;
    /**
     * Mask used only in mode 3 to choose which permissions are listed. It comes from the intent,
     * not from the target user; the default 0 lists none.
     */
    private int sonPower;
    // 1: 会长添加副会长, 2: 修改副会长权限, 3: 查看自身权限
    private int handleType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_dispatch_permission;
    }

    @Override
    protected void initData() {

        forumId = getIntent().getStringExtra("tag_fid");
        targetUser = getIntent().getParcelableExtra("tag_u_id");
        handleType = getIntent().getIntExtra("tag_handle_type", 1);
        sonPower = getIntent().getIntExtra("tag_son_power", 0);
        // Without a target user, the toolbar, menu, container lookup and load are all skipped,
        // leaving an empty screen.
        if (targetUser != null) {
            power = targetUser.getPower();

            setBackNavigation();
            if (handleType == 3) {
                getToolbar().setTitle("我的权限");
            } else {
                getToolbar().setTitle("副会长权限");
                // The click listener checks for menu item id 1. Mode 3 gets no menu, so that
                // screen stays read-only.
                MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "完成")
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == 1) {
                                    if (LoginChecker.getInstance().checkLogin((Context) ForumDispatchPermissionActivity.this)) {
                                        submitPower();
                                    }
                                }
                                return false;
                            }
                        });
            }

            containerLayout = (LinearLayout) findViewById(R.id.container_layout);

            // Any dismissal of the loading tips, including after a no-network or error state,
            // closes the activity.
            loadingTips.setOnDismissListener(new LoadingTips.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });

            loadPowerList();
        }

    }

    private void submitPower() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            // The mask is sent as it stands, because every toggle change has already been folded
            // into power.
            ForumApi.setSonManagerPower(this, forumId, targetUser.getUid(), power, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((JsonBaseResult) o);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    loadingTips.showLoading("正在提交...");
                }

                public void handleResult(JsonBaseResult baseResult) {
                    // Code 1 counts as success. Only then is the local user given the new mask and
                    // marked as son manager, so the caller gets the updated user through the
                    // result intent.
                    if (baseResult.getCode() == 1) {
                        loadingTips.showSuccess("提交成功", true);
                        Intent intent = new Intent();
                        targetUser.setPower(power);
                        targetUser.setIs_son_manager(1);
                        intent.putExtra("req_user_id_tag", targetUser);
                        setResult(RESULT_OK, intent);
                    } else {
                        loadingTips.showError(baseResult.getMsg(), false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    loadingTips.showError("提交出错", false);
                }
            });
        } else {
            loadingTips.showNoNetwork();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds one full-width row with the permission name and, except in read-only mode 3, a
     * right-aligned toggle bound to bit id of power.
     */
    private View createPermissionRow(int id, String name, boolean isOpen) {
        RelativeLayout row = new RelativeLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        row.setLayoutParams(params);
        row.setPadding(DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 5),
                DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 5));
        row.setBackgroundResource(R.drawable.g_shape_row_bg);

        TextView textView = new TextView(this);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);
        textView.setText(NumberUtils.formatText(name));
        // Read-only rows have no toggle to give them height, so the text gets 8dp of vertical
        // padding instead.
        if (handleType == 3) {
            textView.setPadding(0, DensityUtils.dip2px(this, 8), 0, DensityUtils.dip2px(this, 8));
        }

        if (handleType != 3) {
            ToggleButton button = new ToggleButton(this);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-2, -2);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            button.setLayoutParams(buttonParams);
            button.setTextOn("");
            button.setTextOff("");
            button.setBackgroundResource(R.drawable.btn_toggle_bg);
            // The listener is attached before setChecked, so the initial state also flows into
            // power. For example, in mode 1 with power 0 and ids 1, 2 and 4, each setChecked(true)
            // fires and power becomes 7.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Example: power 5 with id 2 switched on gives 7; switching id 4 off
                        // afterwards gives 3.
                        power |= id;
                    } else {
                        power &= ~id;
                    }
                }
            });

            // Only a change from the new toggle's unchecked state fires the listener, so a row
            // created off leaves power untouched.
            button.setChecked(isOpen);
            row.addView(button);
        }

        row.addView(textView);
        return row;
    }

    /**
     * Draws a 1-pixel line inset 20dp on each side, matching the rows' horizontal padding; it goes
     * between rows.
     */
    private View createDivider() {
        View view = new View(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
        dividerParams.leftMargin = DensityUtils.dip2px(this, 20);
        dividerParams.rightMargin = DensityUtils.dip2px(this, 20);
        view.setLayoutParams(dividerParams);
        view.setBackgroundColor(0xFFD2D2D2);
        return view;
    }

    public void loadPowerList() {
        if (NetworkUtils.isNetworkUnavailable(this)) {
            loadingTips.showNoNetwork();
        } else {
            // The cache key is per forum. A cached list is drawn at once, and the request below
            // still runs and redraws the container when its reply arrives.
            CacheResult cacheResult = ForumApi.readCache(JsonPermissionList.class,
                    "cache_key_forum_permission_key" + forumId, 0L);
            if (cacheResult.hasData()) {
                List<JsonPermissionList.Permission> power_list = ((JsonPermissionList) cacheResult.getResult()).getData().getPower_list();
                if (handleType == 1) { // 会长添加副会长,还是显示默认权限,并全部做出可修改
                    bindPermissions(power_list, ((JsonPermissionList) cacheResult.getResult()).getData().getDefault_power());
                } else { // 显示自身权限/副会长具有哪些权限
                    bindPermissions(power_list, power);
                }
            }

            ForumApi.getPermissionList(forumId, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleList((JsonPermissionList) o);
                }

                public void handleList(JsonPermissionList jsonPermissionList) {
                    if (jsonPermissionList.getCode() == 1) {
                        List<JsonPermissionList.Permission> power_list = jsonPermissionList.getData().getPower_list();
                        if (handleType == 1) { // 会长添加副会长,还是显示默认权限,并全部做出可修改
                            bindPermissions(power_list, jsonPermissionList.getData().getDefault_power());
                        } else { // 显示自身权限/副会长具有哪些权限
                            bindPermissions(power_list, power);
                        }

                    } else {
                        loadingTips.showError(jsonPermissionList.getMsg(), false);
                    }
                }

                // A failed request only defers to the base callback, so whatever the cache drew
                // stays on screen.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }

    }

    /**
     * role is the mask that decides which rows start switched on; mode 1 ignores it and opens
     * every row. An empty or null list returns before clearing, so the rows already drawn remain.
     */
    private void bindPermissions(List<JsonPermissionList.Permission> list, int role) {
        if (list == null || list.size() == 0) {
            return;
        }
        containerLayout.removeAllViews();
        if (handleType == 1) {
            for (int i = 0; i < list.size(); i++) {
                JsonPermissionList.Permission permission = list.get(i);
                View row = createPermissionRow(permission.getId(), permission.getName(), true);
                containerLayout.addView(row);
                if (i != list.size() - 1) {
                    View divide = createDivider();
                    containerLayout.addView(divide);
                }
            }
        } else if (handleType == 3) {
            // 只显示已拥有的权限,去掉最后一条分割线
            View divide = null;
            for (int i = 0; i < list.size(); i++) {
                JsonPermissionList.Permission permission = list.get(i);
                int id = permission.getId();
                // A permission is listed only when all its bits are in sonPower. With sonPower 5,
                // ids 1 and 4 are listed and id 2 is not.
                if ((sonPower & id) == id) {
                    View row = createPermissionRow(id, permission.getName(), true);
                    containerLayout.addView(row);
                    divide = createDivider();
                    containerLayout.addView(divide);
                }
            }
            if (divide != null) {
                containerLayout.removeView(divide);
            }
        } else if (handleType == 2) {
            for (int i = 0; i < list.size(); i++) {
                JsonPermissionList.Permission permission = list.get(i);
                int id = permission.getId();
                View row;
                if (handleType == 1) {
                    row = createPermissionRow(id, permission.getName(), true);
                } else {
                    // A row starts on only when every bit of id is in role. With role 6, ids 2 and
                    // 4 start on and id 1 starts off.
                    row = createPermissionRow(id, permission.getName(), (role & id) == id);
                }
                containerLayout.addView(row);
                if (i != list.size() - 1) {
                    View divide = createDivider();
                    containerLayout.addView(divide);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending forum requests tied to this activity before teardown.
        ForumApi.cancelRequests(this);
        super.onDestroy();
    }
}
