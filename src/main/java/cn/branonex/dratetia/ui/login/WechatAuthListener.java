package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/** 微信's sign-in on the login landing goes to the server with loginByUnionId. */
class WechatAuthListener extends PlatformAuthListener {

    WechatAuthListener(LoginMainActivity activity) {
        super(activity);
    }

    @Override
    void login(FillUserInfoOpenOauthModel model) {
        activity.loginByUnionId(model);
    }
}
