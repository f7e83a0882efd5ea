/*
 * Ends a platform login on the login landing. The progress dialog is dismissed in every case.
 * Success then closes the login screens through the broadcast and finishes this one, while a
 * refusal or a network error shows a message in the loading dialog.
 */
package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The end of a platform login on the landing: the user is saved, the login screens close. */
class TokenInfoCallback implements Callback<BaseResult> {

    private final LoginMainActivity activity;
    private final JsonTokenInfo.Data data;

    TokenInfoCallback(LoginMainActivity activity, JsonTokenInfo.Data data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void success(BaseResult result, Response response) {
        // Dismissing first keeps the progress dialog from staying up behind a failure message.
        activity.progressDialog.dismiss();
        if (result.isSuccess()) {
            LoginFlow.finishLoginScreens(activity);
            activity.finish();
        } else {
            activity.loadingDialog.showFailure(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        activity.progressDialog.dismiss();
        activity.loadingDialog.showNetworkError();
    }
}
