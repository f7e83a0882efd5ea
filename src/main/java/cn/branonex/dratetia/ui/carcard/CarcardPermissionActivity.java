/*
 * Screen for choosing who may view a car card's information and who may leave messages on it, each
 * as a level from 0 to 3. The auth id and the starting levels come from the launching intent. A
 * tap on either row records in pendingTarget which setting is being edited, then opens one shared
 * four-item action sheet. Picking a level different from the current one sends both levels to the
 * server, and the fields, labels and modified flag change only after a success reply. When the
 * screen finishes after a change, both final levels go back to the caller with RESULT_OK.
 */
package cn.branonex.dratetia.ui.carcard;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarCardApi2;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;

import com.c.a.a.RequestParams;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * ClassName: CarcardPermissionActivity Description:
 * 名片权限设置activity extra_auth_id -- 认证id extra_info_permission -- 信息权限 0 公开，1
 * 就自己，2 认证，3 车友 extra_word_permission -- 留言权限，0 公开，1 仅自己，2认证，3车友
 */
public class CarcardPermissionActivity extends BaseActivity {

    /**
     * Current information-visibility level, 0 to 3, matching the action sheet's item indexes.
     * refreshPermissionLabels reads it, and every save sends it.
     */
    private int infoPermission;
    /**
     * Current message level, kept the same way as infoPermission and always sent alongside it.
     */
    private int wordPermission;
    private View userInfoLayout;
    private View leaveWordsLayout;
    private TextView userInfoText;
    private TextView leaveWordsText;
    private String authId;
    /**
     * Set only after a successful save. finish() sets a result only when this is true, so backing
     * out with no saved change leaves the caller without these extras.
     */
    private boolean modified;

    public static final String RESULT_INFO_PERMISSION = "result_info_permission";
    public static final String RESULT_WORD_PERMISSION = "result_word_permission";
    public static final String EXTRA_AUTH_ID = "extra_auth_id";
    public static final String EXTRA_INFO_PERMISSION = "extra_info_permission";
    public static final String EXTRA_WORD_PERMISSION = "extra_word_permission";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carcard_permission;
    }

    @Override
    public void finish() {
        if (modified) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_INFO_PERMISSION, infoPermission);
            intent.putExtra(RESULT_WORD_PERMISSION, wordPermission);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void initData() {
        authId = getIntent().getStringExtra(EXTRA_AUTH_ID);
        // When the extras are missing, both levels default to 2, which the labels show as the
        // certified-user level.
        infoPermission = getIntent().getIntExtra(EXTRA_INFO_PERMISSION, 2);
        wordPermission = getIntent().getIntExtra(EXTRA_WORD_PERMISSION, 2);

        setupToolbar();
        initViews();

        // Item order matters: an item's index is the level value that gets stored and sent.
        // Indexes 0 to 3 must therefore stay aligned with the cases in refreshPermissionLabels.
        List<ActionSheetItem> items = new ArrayList<>();
        ActionSheetItem everyOne = new ActionSheetItem("所有人", R.color.forum_dan_blue);
        ActionSheetItem self = new ActionSheetItem("仅自己", R.color.forum_dan_blue);
        ActionSheetItem auth = new ActionSheetItem("认证用户", R.color.forum_dan_blue);
        ActionSheetItem newFriend = new ActionSheetItem("我的车友", R.color.forum_dan_blue);
        items.add(everyOne);
        items.add(self);
        items.add(auth);
        items.add(newFriend);
        // One dialog serves both rows. Its listener reads pendingTarget at click time to learn
        // which level the chosen index replaces.
        permissionDialog = new ActionSheetDialog(this, items);
        permissionDialog
                .setListener(new ActionSheetDialog.ActionDialogListener() {

                    @Override
                    public void onClickPb(int index) {
                        permissionDialog.dismiss();
                        if (pendingTarget == 0) {
                            // Choosing the level already in force sends nothing. Example: with
                            // infoPermission at 2, index 2 skips the request, while index 0 sends
                            // (0, wordPermission).
                            if (index != infoPermission) {
                                savePermissions(index, wordPermission);
                            }
                        } else if (pendingTarget == 1) {
                            if (index != wordPermission) {
                                savePermissions(infoPermission, index);
                            }
                        }
                    }
                });
    }

    /**
     * 0 for the information row and 1 for the message row. onClick sets it before showing the
     * sheet.
     */
    private int pendingTarget;
    private ActionSheetDialog permissionDialog;

    /**
     * Always sends both levels, taking the unchanged one from the current fields, so the server
     * receives a complete pair under auth_id, view_power and msg_power.
     */
    private void savePermissions(final int viewPower, final int msgPower) {
        RequestParams params = new RequestParams();
        params.a("auth_id", authId);
        params.a("view_power", viewPower);
        params.a("msg_power", msgPower);

        CarCardApi2.updatePermission(params, new JsonHttpCallback() {

            @Override
            public void onStart() {
                tipDialog.showLoading("修改中..");
            }

            @Override
            public void onSuccess(Object t) {
                handleResult((JsonBaseResult) t);
            }

            public void handleResult(JsonBaseResult result) {
                // A code of 1 counts as success. Only then is the new pair copied into the fields,
                // so the labels and the returned result show only saved levels.
                if (result.getCode() == 1) {
                    tipDialog.showSuccess("修改成功");
                    modified = true;
                    infoPermission = viewPower;
                    wordPermission = msgPower;
                    refreshPermissionLabels();
                } else {
                    tipDialog.showFail(result.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String errorResponse, Throwable e) {
                // A network failure only closes the loading dialog; the fields and labels keep
                // their old values.
                tipDialog.dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        userInfoLayout = findViewById(R.id.user_info_permission_layout);
        leaveWordsLayout = findViewById(R.id.leave_words_permission_layout);
        userInfoText = (TextView) findViewById(R.id.user_info_permission_et);
        leaveWordsText = (TextView) findViewById(R.id.leave_words_permission_et);

        userInfoLayout.setOnClickListener(this);
        leaveWordsLayout.setOnClickListener(this);

        // Shows the levels from the intent before any save has happened.
        refreshPermissionLabels();
    }

    /**
     * A level outside 0 to 3 matches no case, so that label keeps whatever text it had.
     */
    private void refreshPermissionLabels() {
        switch (infoPermission) {
            case 0:
                userInfoText.setText("所有人可见");
                break;
            case 1:
                userInfoText.setText("仅自己可见");
                break;
            case 2:
                userInfoText.setText("认证用户可见");
                break;
            case 3:
                userInfoText.setText("我的车友可见");
                break;
        }

        switch (wordPermission) {
            case 0:
                leaveWordsText.setText("所有人可留言");
                break;
            case 1:
                leaveWordsText.setText("仅自己可留言");
                break;
            case 2:
                leaveWordsText.setText("认证用户可留言");
                break;
            case 3:
                leaveWordsText.setText("我的车友可留言");
                break;
        }
    }

    private void setupToolbar() {
        getToolbar().setTitle("汽车名片权限");
        showBackButton();
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by identity, and any other clicked view does nothing.
        if (v == userInfoLayout) {
            pendingTarget = 0;
            permissionDialog.setTitle("信息权限设置");
            permissionDialog.show();
        } else if (v == leaveWordsLayout) {
            pendingTarget = 1;
            permissionDialog.setTitle("留言权限设置");
            permissionDialog.show();
        }
    }

}
