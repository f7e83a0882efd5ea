/*
 * Handles the server's answer to a voice captcha request: code 1 reveals the voice note and tells
 * the user to expect the call, any other code shows the server's message, and a network failure
 * shows a resend tip.
 */
package cn.branonex.dratetia.ui.login;

import android.view.View;

import cn.branonex.dratetia.model.BaseResult;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The voice captcha's answer: code 1 means the call is placed. */
class VoiceCaptchaCallback implements Callback<BaseResult> {

    private final FillUserInfoActivity activity;

    VoiceCaptchaCallback(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // A null body shows nothing at all, not even a tip.
        if (result == null) {
            return;
        }
        if (result.getCode() == 1) {
            activity.voiceCaptchaNote.setVisibility(View.VISIBLE);
            activity.tips().showTip("已发给语音电话，请注意接听");
        } else {
            activity.tips().showTip(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        activity.tips().showTip("网络超时，请重新发送");
    }
}
