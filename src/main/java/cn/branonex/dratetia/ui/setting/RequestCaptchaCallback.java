package cn.branonex.dratetia.ui.setting;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.utils.MyCount;
import cn.branonex.dratetia.utils.ToastHelper;
import prefs.Preferences;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The answer to the SMS code: a sent code is timed (the screen resumes the 60 s wait from it) and
 * its countdown starts; a refusal or failure frees the button.
 */
class RequestCaptchaCallback implements Callback<BaseResult> {

    private final BindPhoneActivity activity;

    RequestCaptchaCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (result.isSuccess()) {
            Preferences.putLong(activity, Preferences.LAST_CAPTCHA_TIME, System.currentTimeMillis());
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
            }
            activity.countDownTimer = new MyCount(60 * 1000, 1000L);
            activity.countDownTimer.setCountListener(new CountdownFinishListener(activity));
            activity.countDownTimer.start();
        } else {
            activity.requestCaptchaButton.setEnabled(true);
            ToastHelper.show(activity, result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        activity.requestCaptchaButton.setEnabled(true);
        ToastHelper.show(activity, "网络错误，请检查网络连接。");
    }
}
