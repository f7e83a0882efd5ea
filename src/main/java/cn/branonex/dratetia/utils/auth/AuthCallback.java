package cn.branonex.dratetia.utils.auth;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/** The outcome of signing in on a third-party platform: its tokens, or why not. */
public interface AuthCallback {
    void onAuthSuccess(FillUserInfoOpenOauthModel model);

    void onAuthFailed(String message);
}
