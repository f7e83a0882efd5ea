package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.dratetia.utils.account.AccountUtils;

/** The chat button: the chat with the user opens; without a login the login page opens and the chat follows it. */
class ChatButtonClickListener implements View.OnClickListener {

    private final ProfileTimelineActivity activity;

    ChatButtonClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.userInfo == null) {
            return;
        }
        if (!AccountUtils.checkLogin(activity)) {
            activity.chatRequestState = 1;
            return;
        }
        Intent intent = new Intent(activity, ChattingActivity.class);
        intent.putExtra("user_id", activity.userInfo.getUid());
        intent.putExtra("user_name", activity.userInfo.getBeizName());
        intent.putExtra("user_avatar", activity.userInfo.getAvatar());
        activity.startActivity(intent);
    }
}
