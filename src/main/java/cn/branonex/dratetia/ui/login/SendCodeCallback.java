package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.BaseResult;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The answer to step one's code request, handed back to the screen with the phone it went to. */
class SendCodeCallback implements Callback<BaseResult> {

    private final RegisterStepOneActivity activity;
    private final String phone;

    SendCodeCallback(RegisterStepOneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (!activity.isFinishing()) {
            activity.onCodeSent(phone, result.isSuccess(), result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (!activity.isFinishing()) {
            activity.onCodeSent(phone, false, "网络错误，请检查网络连接。");
        }
    }
}
