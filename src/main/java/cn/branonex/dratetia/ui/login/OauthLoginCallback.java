package cn.branonex.dratetia.ui.login;

import android.content.Intent;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The server's answer to a platform login: a token signs the user in; an answer without one
 * means no account has this platform yet, so the phone to bind is asked for (register step one
 * with the platform's type and model); a refusal shows the message.
 */
abstract class OauthLoginCallback implements Callback<BaseResult> {

    private final LoginMainActivity activity;
    private final FillUserInfoOpenOauthModel model;
    private final int bindType;

    OauthLoginCallback(LoginMainActivity activity, FillUserInfoOpenOauthModel model, int bindType) {
        this.activity = activity;
        this.model = model;
        this.bindType = bindType;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (activity.isFinishing()) {
            return;
        }
        JsonTokenInfo info = LoginFlow.tokenInfo(result);
        if (info != null) {
            activity.handleTokenInfo(info);
            return;
        }
        activity.progressDialog.dismiss();
        if (result.isSuccess()) {
            Intent intent = new Intent(activity, RegisterStepOneActivity.class);
            intent.putExtra("extra_type", bindType);
            intent.putExtra("extra_model", model);
            activity.startActivity(intent);
        } else {
            activity.loadingDialog.showFailure(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (!activity.isFinishing()) {
            activity.progressDialog.dismiss();
            activity.loadingDialog.showNetworkError();
        }
    }
}
