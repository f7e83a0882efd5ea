package cn.branonex.dratetia.ui.setting;

import cn.branonex.dratetia.utils.MyCount;

/** The already-bound screen's code button counts the wait down and is free again at the end. */
class CountdownFinishListener implements MyCount.CountListener {

    private final BindPhoneActivity activity;

    CountdownFinishListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(long h, long m, long s) {
        activity.requestCaptchaButton.setText((h * 3600 + m * 60 + s) + "秒后重发");
    }

    @Override
    public void onFinish() {
        activity.requestCaptchaButton.setEnabled(true);
        activity.requestCaptchaButton.setText("获取验证码");
    }
}
