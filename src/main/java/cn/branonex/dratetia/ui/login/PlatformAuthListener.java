package cn.branonex.dratetia.ui.login;

import android.os.Bundle;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.clshare.core.ShareCallback;

import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;

/**
 * A platform's answer on the login landing: what it gave back becomes the sign-in model that the
 * landing sends to the server; a cancel or an error closes the progress dialog.
 */
abstract class PlatformAuthListener implements ShareCallback {

    final LoginMainActivity activity;

    PlatformAuthListener(LoginMainActivity activity) {
        this.activity = activity;
    }

    /** Sends the model to the server the way this platform's login goes. */
    abstract void login(FillUserInfoOpenOauthModel model);

    @Override
    public void onComplete(Bundle data) {
        FillUserInfoOpenOauthModel model = new FillUserInfoOpenOauthModel();
        model.setAccess_token(data.getString("access_token", data.getString("code")));
        model.setRefresh_token(data.getString("refresh_token"));
        model.setOpenid(data.getString("openid", data.getString("uid")));
        model.setUnionid(data.getString("unionid"));
        model.setUsername(data.getString("nickname"));
        model.setAvatar(data.getString("avatar"));
        login(model);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onError(int code, String message) {
        dismiss();
        TipToast.show(activity, "授权失败");
    }

    void dismiss() {
        if (!activity.isFinishing() && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
