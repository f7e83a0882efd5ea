package cn.branonex.dratetia.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.support.cldata.GsonHolder;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;

/** What the login screens' callbacks share: reading the token answer and closing the login screens. */
final class LoginFlow {

    private LoginFlow() {
    }

    /** The token answer in the body, or null when it carries no access token. */
    static JsonTokenInfo tokenInfo(BaseResult result) {
        if (result == null || !result.isSuccess() || TextUtils.isEmpty(result.toString())) {
            return null;
        }
        try {
            JsonTokenInfo info = GsonHolder.getGson().fromJson(result.toString(), JsonTokenInfo.class);
            if (info != null && info.getData() != null && info.token == null) {
                info.token = info.getData().getAc_token();
            }
            return info != null && info.getData() != null && !TextUtils.isEmpty(info.getData().getAc_token()) ? info : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Closes every screen of the login and register flow. */
    static void finishLoginScreens(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_finish_activity"));
    }
}
