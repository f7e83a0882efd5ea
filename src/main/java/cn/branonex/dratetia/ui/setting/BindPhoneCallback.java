/*
 * Handles the rebind request's answer through the old Retrofit callback interface. On success it
 * opens the success screen with the phone in the "phone_num" extra and closes the bind screen;
 * otherwise it shows a message.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.utils.ToastHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The answer to the rebind: the success screen shows the phone, else the server's word. */
class BindPhoneCallback implements Callback<BaseResult> {

    private final BindPhoneActivity activity;

    BindPhoneCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // result is used without a null check, so the request must return a body.
        if (result.isSuccess()) {
            Intent intent = new Intent(activity, BindPhoneSuccessActivity.class);
            intent.putExtra("phone_num", activity.phone);
            activity.startActivity(intent);
            // finish after startActivity so back does not return to the bind form.
            activity.finish();
        } else {
            ToastHelper.show(activity, result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Every transport failure gets the same fixed network message.
        ToastHelper.show(activity, "网络错误，请检查网络连接。");
    }
}
