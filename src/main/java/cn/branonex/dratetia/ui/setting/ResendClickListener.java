package cn.branonex.dratetia.ui.setting;

import android.view.View;

/** The code row's "重新发送": another code to the screen's phone, with the countdown. */
class ResendClickListener implements View.OnClickListener {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    ResendClickListener(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendCaptcha();
    }
}
