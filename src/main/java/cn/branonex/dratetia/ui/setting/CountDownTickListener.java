package cn.branonex.dratetia.ui.setting;

import cn.branonex.dratetia.utils.MyCount;

/** The resend button counts the seconds down and is free again at the end. */
class CountDownTickListener implements MyCount.CountListener {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    CountDownTickListener(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(long h, long m, long s) {
        activity.contentView.resendButton.setText((h * 3600 + m * 60 + s) + "秒后重发");
    }

    @Override
    public void onFinish() {
        activity.contentView.resendButton.setEnabled(true);
        activity.contentView.resendButton.setText("重新发送");
    }
}
