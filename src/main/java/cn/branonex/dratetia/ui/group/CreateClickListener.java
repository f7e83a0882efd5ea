package cn.branonex.dratetia.ui.group;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.ui.account.login.LoginChecker;

/** The create button of my groups: a signed-in user goes to the first step of creating a group, others log in first. */
class CreateClickListener implements View.OnClickListener {

    private final MyGroupActivity activity;

    CreateClickListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginChecker.LoginCallback callback = new LoginChecker.LoginCallback() {
            @Override
            public void success() {
                activity.startActivity(new Intent(activity, GroupCreateStepOneActivity.class));
            }
        };
        if (LoginChecker.getInstance().checkLogin(activity, callback)) {
            callback.success();
        }
    }
}
