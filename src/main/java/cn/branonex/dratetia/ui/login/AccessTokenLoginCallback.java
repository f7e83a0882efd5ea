package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/** The answer to a Weibo (access token) login; binding a phone goes on as type 1003. */
class AccessTokenLoginCallback extends OauthLoginCallback {

    AccessTokenLoginCallback(LoginMainActivity activity, FillUserInfoOpenOauthModel model) {
        super(activity, model, 1003);
    }
}
