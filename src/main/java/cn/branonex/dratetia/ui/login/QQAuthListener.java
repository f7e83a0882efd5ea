package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/** QQ's sign-in on the login landing goes to the server with loginByOpenId. */
class QQAuthListener extends PlatformAuthListener {

    QQAuthListener(LoginMainActivity activity) {
        super(activity);
    }

    @Override
    void login(FillUserInfoOpenOauthModel model) {
        activity.loginByOpenId(model);
    }
}
