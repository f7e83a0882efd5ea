/*
 * Offers four ways to invite friends: the phone contacts list, or an invitation shared through the
 * TYPE_WEIXIN, TYPE_QQ or TYPE_SINA channels. initViews builds a ShareHelper with an invitation
 * provider and a listener that drives the tips toasts and reports successful shares. It then sets
 * the title and routes the four views' clicks to this activity's onClick. The helper is released
 * in onDestroy.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import cn.branonex.dratetia.common.share.provider.InviteMessageProvider;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareType;

public class InviteFriendsActivity extends ShareActivity {

    private View inviteContacts;
    private View inviteWeixin;
    private View inviteQq;
    private View inviteSina;

    /**
     * Created in initViews; onDestroy null-checks it in case the activity ends before that ran.
     */
    private ShareHelper shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    private void findViews() {
        inviteContacts = findViewById(R.id.invite_contacts);
        inviteWeixin = findViewById(R.id.invite_weixin);
        inviteQq = findViewById(R.id.invite_qq);
        inviteSina = findViewById(R.id.invite_sina);
    }

    /**
     * findViews must run first, otherwise these fields are still null.
     */
    private void bindListeners() {
        inviteContacts.setOnClickListener(this);
        inviteWeixin.setOnClickListener(this);
        inviteQq.setOnClickListener(this);
        inviteSina.setOnClickListener(this);
    }

    private void initTitle() {
        getToolbar2().setTitle("");
        setBackNavigation();
    }

    @Override
    public void onClick(View v) {
        // The contacts check is a separate if; the contacts view matches none of the share
        // branches below, so only one action runs per click.
        if (v == inviteContacts) {
            // A stored preference flag decides whether the contacts list opens directly or the
            // permission screen is shown first.
            if (CommonStatusPrefs.isPermitAccessContacts(this)) { // 直接进入
                Intent intent = new Intent(this, InvitePhoneContactsFriendsActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ContactsPermissionActivity.class);
                intent.putExtra("extra_type", 10000);
                startActivity(intent);
            }
        }

        if (v == inviteWeixin) {
            shareHelper.share(ShareChannel.TYPE_WEIXIN);
        } else if (v == inviteQq) {
            shareHelper.share(ShareChannel.TYPE_QQ);
        } else if (v == inviteSina) {
            shareHelper.share(ShareChannel.TYPE_SINA);
        }
    }


    @Override
    protected void onDestroy() {
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {

        shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_INVITATION);
        shareHelper.setProvider(new InviteMessageProvider(this));
        shareHelper.setListener(new ShareManager.ShareListener() {
            @Override
            public void onStart(@NonNull ShareChannel channel) {
                // TYPE_CHEYOU gets no loading, failure or cancel toast; it only shows the success
                // toast with an icon.
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    tips.showLoading("");
                }
            }

            @Override
            public void onFailure(@NonNull ShareChannel channel) {
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    tips.showFailure("发送邀请失败");
                }
            }

            @Override
            public void onSuccess(@NonNull ShareChannel channel) {
                // Both success paths report the invitation share; the third argument is 1 for
                // TYPE_CHEYOU and 0 for every other channel.
                if (channel == ShareChannel.TYPE_CHEYOU) {
                    tips.showWithIcon("发送邀请成功", R.drawable.widget_toast_success);
                    ShareReporter.reportShareLegacy(InviteFriendsActivity.this,
                            ShareType.SHARE_TYPE_INVITATION, 1, null, null);
                } else {
                    tips.showSuccess("发送邀请成功");
                    ShareReporter.reportShareLegacy(InviteFriendsActivity.this,
                            ShareType.SHARE_TYPE_INVITATION, 0, null, null);
                }
            }

            @Override
            public void onCancel(@NonNull ShareChannel channel) {
                if (channel != ShareChannel.TYPE_CHEYOU) {
                    tips.cancel();
                }
            }
        });

        // The title is set before the views are looked up, and listeners are bound only after all
        // four views are found.
        initTitle();
        findViews();
        bindListeners();
    }
}
