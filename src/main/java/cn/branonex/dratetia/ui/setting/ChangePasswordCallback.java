/*
 * Ends the change-password request. The loading view is hidden on every outcome; success then
 * shows a message and closes the screen, while a refusal or network failure keeps the form open
 * with a message.
 */
package cn.branonex.dratetia.ui.setting;

import android.view.View;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.utils.ToastHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The answer to the change of password: the screen closes on success, else the server's word. */
class ChangePasswordCallback implements Callback<BaseResult> {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    ChangePasswordCallback(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // Hidden before the branch so the spinner never stays up, whatever the answer.
        activity.loadingView.setVisibility(View.GONE);
        if (result.isSuccess()) {
            ToastHelper.show(activity, "修改成功");
            // Closes only this screen, whereas ResetPasswordCallback also broadcasts to close the
            // rest of the flow.
            activity.finish();
        } else {
            ToastHelper.show(activity, result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Hidden on failure as well, so the form can be submitted again.
        activity.loadingView.setVisibility(View.GONE);
        ToastHelper.show(activity, "网络错误，请检查网络连接。");
    }
}
