package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/** The answer to a WeChat (union id) login; binding a phone goes on as type 1004. */
class UnionIdLoginCallback extends OauthLoginCallback {

    UnionIdLoginCallback(LoginMainActivity activity, FillUserInfoOpenOauthModel model) {
        super(activity, model, 1004);
    }
}
