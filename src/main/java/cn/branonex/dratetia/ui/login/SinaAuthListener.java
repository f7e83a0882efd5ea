package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/** 新浪微博's sign-in on the login landing goes to the server with loginByAccessToken. */
class SinaAuthListener extends PlatformAuthListener {

    SinaAuthListener(LoginMainActivity activity) {
        super(activity);
    }

    @Override
    void login(FillUserInfoOpenOauthModel model) {
        activity.loginByAccessToken(model);
    }
}
