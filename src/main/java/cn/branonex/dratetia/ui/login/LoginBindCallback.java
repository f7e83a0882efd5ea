package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;

/** The end of a login that completed an account: the same ending as {@link TokenCallback}. */
class LoginBindCallback extends TokenCallback {

    LoginBindCallback(LoginActivity activity, JsonFillUserInfoModel model) {
        super(activity, null);
    }
}
