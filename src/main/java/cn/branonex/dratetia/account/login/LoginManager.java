package cn.branonex.dratetia.account.login;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs the user out on this device when the server says the login has expired: the per-user
 * data goes, and the screens hear of it as after a logout in the settings.
 */
public class LoginManager {

    public static void logout(Context context) {
        CacheManager.clearAllCaches(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_loginout_success"));
        EventBus.getDefault().post(new LoginEvent(3));
    }
}
