package cn.branonex.dratetia.ui.login;

import account.AccountApi;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;

/** A platform login's answer: a token signs the user in, a refusal shows the message. */
class PlatformCallback implements AccountApi.PlatformListener {

    private final LoginActivity activity;

    PlatformCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlatformLogin(int platform, BaseResult result) {
        JsonTokenInfo info = LoginFlow.tokenInfo(result);
        if (info != null) {
            activity.handleTokenInfo(info);
        } else if (result != null) {
            activity.loadingDialog.showFailure(result.getMsg());
        }
    }
}
