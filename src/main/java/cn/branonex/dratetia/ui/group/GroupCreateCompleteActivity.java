/*
 * Shows the page that follows a group's creation. It reads the group model from the launching
 * intent, fills a success title and a line giving the group's type and member cap, and offers two
 * actions. Invite hands a GroupShare of the model to the share helper, whose listener shows
 * progress and outcome in tipDialog and reports successful shares. Recruit asks the server whether
 * today's recruit chance is used, then either says so or opens the forum list for this group. The
 * share helper lives from findViews until onDestroy releases it.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.content.GroupShare;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import cn.branonex.dratetia.model.JsonResultMap;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.chelunhui.ForumListByUidActivity;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/**
 * 类的介绍 ：创建群组
 */
public class GroupCreateCompleteActivity extends ShareActivity {

    private TextView successText;
    private TextView descText;

    private View inviteButton;
    private View recruitButton;

    private GroupModel groupModel;
    private ShareHelper shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_step_complete;
    }

    @Override
    protected void init() {
        // The model must be present under this key, since every later step dereferences groupModel
        // without a null check.
        groupModel = getIntent().getParcelableExtra("group_create_model");

        initTitle();

        ViewFinder finder = new ViewFinder(this);
        findViews(finder);

        bindData();
    }

    private void initTitle() {
        getToolbar().setTitle("创建群组");
        initBaseTitle();
    }

    private void findViews(ViewFinder finder) {
        // The listener is attached before any button can be tapped, so every share callback
        // reaches tipDialog. The helper is released in onDestroy.
        shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_GROUP);
        shareHelper.setShareListener(new ShareManager.ShareListener() {
            @Override
            public void onSuccess(ShareChannel type) {
                // The TYPE_CHEYOU channel is handled apart throughout. It gets an icon dialog on
                // success and a report flag of 1, while every other channel uses the plain success
                // dialog and flag 0. Its start, failure and cancel events leave tipDialog
                // untouched.
                if (type == ShareChannel.TYPE_CHEYOU) {
                    tipDialog.showWithIcon("发送邀请成功", R.drawable.widget_tips_dialog_success_icon);
                    ShareReporter.reportShareLegacy(GroupCreateCompleteActivity.this, ShareType.SHARE_TYPE_GROUP, 1, groupModel.getId(), null);
                } else {
                    tipDialog.showSuccess("发送邀请成功");
                    ShareReporter.reportShareLegacy(GroupCreateCompleteActivity.this, ShareType.SHARE_TYPE_GROUP, 0, groupModel.getId(), null);
                }
            }

            @Override
            public void onFailure(ShareChannel type) {
                if (type != ShareChannel.TYPE_CHEYOU) {
                    tipDialog.showFail("发送邀请失败");
                }
            }

            @Override
            public void onCancel(ShareChannel type) {
                if (type != ShareChannel.TYPE_CHEYOU) {
                    tipDialog.cancel();
                }
            }

            @Override
            public void onStart(ShareChannel type) {
                if (type != ShareChannel.TYPE_CHEYOU) {
                    tipDialog.showLoading("发送中...");
                }
            }
        });
        successText = (TextView) finder.find(R.id.group_complete_success);
        descText = (TextView) finder.find(R.id.group_complete_desc);

        inviteButton = finder.find(R.id.group_invite_btn);
        recruitButton = finder.find(R.id.group_recruit_btn);
    }

    private void bindData() {
        // The activity itself listens to both buttons, and onClick below tells them apart by view
        // id.
        inviteButton.setOnClickListener(this);
        recruitButton.setOnClickListener(this);

        // For a group named A the title reads 《A》创建成功.
        String successTextStr = String.format("《%s》创建成功", groupModel.getName());
        successText.setText(successTextStr);

        // The member cap is wrapped in a green font tag, so the string goes through Html.fromHtml.
        // The %d needs getMembers to be an integer type; a cap of 200 renders as a green 200 after
        // the type title.
        String descStr = String.format("此群为%s，最多容纳<font color='#13cf6a'>%d</font>人",
                groupModel.getType().getTitle(), groupModel.getType().getMembers());
        descText.setText(Html.fromHtml(descStr));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_invite_btn:
                Analytics.onEvent(GroupCreateCompleteActivity.this, "250_group_invitation_times", "2");

                // A new GroupShare is set on each tap, so the share carries the current model
                // before share() starts the flow that drives the listener above.
                shareHelper.setShareContent(new GroupShare(groupModel));
                shareHelper.share();
                break;
            case R.id.group_recruit_btn:
                Analytics.onEvent(GroupCreateCompleteActivity.this, "250_group_recruit_times", "2");
                requestRecruit();
                break;
            default:
                break;
        }
    }

    private void requestRecruit() {
        // Code 1 with is_add equal to 1 means today's recruit chance is spent, and any other
        // is_add opens the forum list; any other code does nothing.
        GroupApi.getRecruitStatus(groupModel.getId(), new JsonHttpCallback<JsonResultMap>() {
            @Override
            public void onSuccess(JsonResultMap jsonObject) {
                if (jsonObject.getCode() == 1) {
                    // The number sits in the map as a Double, so it is cast and truncated to int;
                    // 1.0 becomes 1.
                    int isAdd = (int) ((Double) jsonObject.getData().get("is_add")).doubleValue();
                    if (isAdd == 1) {
                        AlertDialogBuilder.with(GroupCreateCompleteActivity.this)
                                .setMessage("今天招募机会已用完，明天再来吧")
                                .setPositiveButton("确定", null)
                                .show();
                    } else {
                        Intent forumIntent = new Intent(GroupCreateCompleteActivity.this, ForumListByUidActivity.class);
                        forumIntent.putExtra("extra_gid", groupModel.getId());
                        // The forum list gets this group's id and a type fixed at 1 for this
                        // recruit entry.
                        forumIntent.putExtra("extra_type", 1);
                        startActivity(forumIntent);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A transport failure only toasts, and the user can tap recruit again.
                ToastUtils.show(GroupCreateCompleteActivity.this, "网络不给力");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // shareHelper is null only if the activity is destroyed before findViews ran.
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }
}
