package cn.branonex.dratetia.ui.login;

import android.content.Intent;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The answer to a password login. A token signs the user in; code 1000 means the phone and
 * password are right but the account was never completed, so the car model is asked for and the
 * registration finished with them; any other refusal shows the server's message.
 */
class LoginCallback implements Callback<BaseResult> {

    static final int CODE_INCOMPLETE = 1000;

    private final LoginActivity activity;
    private final String phone;
    private final String password;

    LoginCallback(LoginActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void success(BaseResult result, Response response) {
        if (activity.isFinishing()) {
            return;
        }
        JsonTokenInfo info = LoginFlow.tokenInfo(result);
        if (info != null) {
            activity.handleTokenInfo(info);
        } else if (result.getCode() == CODE_INCOMPLETE) {
            activity.loadingDialog.dismiss();
            activity.registerModel.setUsername(phone);
            activity.registerModel.setPassword(password);
            activity.startActivity(new Intent(activity, CarTypeListActivity.class));
        } else {
            activity.loadingDialog.showFailure(result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (!activity.isFinishing()) {
            activity.loadingDialog.showNetworkError();
        }
    }
}
