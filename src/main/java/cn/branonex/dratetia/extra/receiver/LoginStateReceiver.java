/*
 * Keeps the crash reporter's user id in line with the login state. The single instance, built when
 * the class loads, registers a local receiver for two actions: receiver_login_success sets the id
 * to the uid stored in UserPrefs, and receiver_loginout_success sets it to "unknown".
 */
package cn.branonex.dratetia.extra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.tencent.bugly.crashreport.CrashReport;

public class LoginStateReceiver {

    private static LoginStateReceiver instance = new LoginStateReceiver();

    private LoginStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_login_success");
        filter.addAction("receiver_loginout_success");
        // The receiver field is already set here, since instance field initializers run before the
        // constructor body. Registration needs AppInitializer.getContext() to return a context
        // when the class first loads.
        LocalBroadcastManager.getInstance(AppInitializer.getContext()).registerReceiver(receiver, filter);
    }

    public static LoginStateReceiver getInstance() {
        return instance;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("receiver_login_success".equals(intent.getAction())) {
                CrashReport.setUserId(UserPrefs.getUid(AppInitializer.getContext()));
            } else if ("receiver_loginout_success".equals(intent.getAction())) {
                CrashReport.setUserId("unknown");
            }
        }
    };
}
