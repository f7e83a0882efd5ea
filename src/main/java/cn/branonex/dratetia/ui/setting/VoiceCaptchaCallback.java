/*
 * Shows the outcome of a voice-code request on the bind-phone screen. A success reveals and fills
 * the activity's note; a refusal or a network failure shows a toast instead.
 */
package cn.branonex.dratetia.ui.setting;

import android.view.View;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.utils.ToastHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The answer to the voice code: the note tells the user to wait for the call. */
class VoiceCaptchaCallback implements Callback<BaseResult> {

    private final BindPhoneActivity activity;

    VoiceCaptchaCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (result.isSuccess()) {
            // Visibility is set on every success, so the note shows even if it was hidden before.
            activity.voiceCaptchaNote.setVisibility(View.VISIBLE);
            activity.voiceCaptchaNote.setText("请注意接听来电，验证码将以语音播报");
        } else {
            ToastHelper.show(activity, result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        ToastHelper.show(activity, "网络错误，请检查网络连接。");
    }
}
