/*
 * Handles the resend request's answer. Success only shows a message and leaves the button as it
 * is, while a refusal or failure enables the button again at once so the user can retry.
 */
package cn.branonex.dratetia.ui.setting;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.utils.ToastHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The answer to the code's resend: a refusal frees the resend button at once. */
class SendCaptchaCallback implements Callback<BaseResult> {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    SendCaptchaCallback(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (result.isSuccess()) {
            ToastHelper.show(activity, "验证码已发送");
        } else {
            // Enabled again so another code can be asked for right away.
            activity.contentView.resendButton.setEnabled(true);
            ToastHelper.show(activity, result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Also enabled after a transport failure, since no code was sent.
        activity.contentView.resendButton.setEnabled(true);
        ToastHelper.show(activity, "网络错误，请检查网络连接。");
    }
}
