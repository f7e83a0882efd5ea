package cn.branonex.dratetia.ui.login;

import android.view.View;

import cn.branonex.dratetia.utils.MyCount;

/** The captcha button counts down the seconds until a new code may be asked; then the voice code is offered. */
class CaptchaCountListener implements MyCount.CountListener {

    private final FillUserInfoActivity activity;

    CaptchaCountListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(long h, long m, long s) {
        activity.captchaButton.setText((m * 60 + s) + "秒后重发");
    }

    @Override
    public void onFinish() {
        activity.captchaButton.setEnabled(true);
        activity.captchaButton.setText("获取验证码");
        activity.voiceCaptchaText.setVisibility(View.VISIBLE);
    }
}
