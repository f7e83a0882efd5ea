package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The end of a login that completed an account: the user is saved, the login screens close. */
class LoginBindCallback implements Callback<BaseResult> {

    private final LoginActivity activity;
    private final JsonFillUserInfoModel model;

    LoginBindCallback(LoginActivity activity, JsonFillUserInfoModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (result.isSuccess()) {
            activity.loadingDialog.dismiss();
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
