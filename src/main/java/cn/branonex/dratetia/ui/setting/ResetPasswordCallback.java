package cn.branonex.dratetia.ui.setting;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.utils.ToastHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The answer to setting a password with the code: on success the security level is sent again and
 * every step of the flow (the get-code screen too) is closed.
 */
class ResetPasswordCallback implements Callback<BaseResult> {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    ResetPasswordCallback(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (result.isSuccess()) {
            ToastHelper.show(activity, "设置成功");
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
            manager.sendBroadcast(new Intent("receiver_update_security_level"));
            manager.sendBroadcast(new Intent("receiver_finish_activity"));
            activity.finish();
        } else {
            ToastHelper.show(activity, result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        ToastHelper.show(activity, "网络错误，请检查网络连接。");
    }
}
