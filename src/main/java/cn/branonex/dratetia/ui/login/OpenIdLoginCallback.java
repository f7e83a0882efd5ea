package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/** The answer to a QQ (open id) login; binding a phone goes on as type 1002. */
class OpenIdLoginCallback extends OauthLoginCallback {

    OpenIdLoginCallback(LoginMainActivity activity, FillUserInfoOpenOauthModel model) {
        super(activity, model, 1002);
    }
}
