package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;
import cn.branonex.dratetia.utils.auth.AuthCallback;

/**
 * A platform sign-in from the login screen: the platform's token goes to the server as a token
 * login; a failure shows why.
 */
class PlatformAuthCallback implements AuthCallback {

    private final LoginActivity activity;

    PlatformAuthCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthSuccess(FillUserInfoOpenOauthModel model) {
        activity.loadingDialog.showLoading("登录中..");
        account.AccountApi.loginWithToken(activity, model.getAccess_token(), new TokenCallback(activity, null));
    }

    @Override
    public void onAuthFailed(String message) {
        activity.loadingDialog.showFailure(message);
    }
}
