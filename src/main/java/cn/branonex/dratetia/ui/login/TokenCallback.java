/*
 * Ends a login on the login screen. Success dismisses the loading dialog, broadcasts the close
 * signal to the login screens and finishes this one. A refusal or a network error keeps the screen
 * open with a message.
 */
package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The end of a password login: the token's user is saved, so the login screens close. */
class TokenCallback implements Callback<BaseResult> {

    private final LoginActivity activity;
    private final JsonTokenInfo.Data data;

    TokenCallback(LoginActivity activity, JsonTokenInfo.Data data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (result.isSuccess()) {
            activity.loadingDialog.dismiss();
            // The broadcast reaches the other login screens, and finish() then closes this one.
            LoginFlow.finishLoginScreens(activity);
            activity.finish();
        } else {
            activity.loadingDialog.showFailure(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        activity.loadingDialog.showNetworkError();
    }
}
