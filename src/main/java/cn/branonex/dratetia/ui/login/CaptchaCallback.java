/*
 * Receives the SMS captcha request's result for the fill-info screen and works directly on that
 * screen's countdown, captcha button and tip view.
 */
package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.BaseResult;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The SMS captcha's answer: a refusal or a failure stops the countdown and frees the button. */
class CaptchaCallback implements Callback<BaseResult> {

    private final FillUserInfoActivity activity;

    CaptchaCallback(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // A successful reply does nothing here, so any countdown that is running keeps going.
        if (!result.isSuccess()) {
            stopCountDown();
            activity.tips().showTip(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        stopCountDown();
        activity.tips().showTip("网络错误，请检查网络连接。");
    }

    /**
     * The null check covers a refusal or failure that arrives when no countdown exists.
     * Re-enabling the button and restoring 获取验证码 lets the user ask again.
     */
    private void stopCountDown() {
        if (activity.countDown != null) {
            activity.countDown.cancel();
        }
        activity.captchaButton.setEnabled(true);
        activity.captchaButton.setText("获取验证码");
    }
}
