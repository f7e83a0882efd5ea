/*
 * Gates actions behind the login state kept in UserPrefs, through one shared instance. If the user
 * is logged in, the entry points return true or call the callback at once. Otherwise they store
 * the callback and register a local broadcast receiver when a callback is given and none is
 * pending. They then open the login screen through LoginRouter and return false. The receiver maps
 * the later success or cancel broadcast to the matching callback, then clears it and unregisters.
 */
package cn.branonex.dratetia.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

public class LoginGuard {

    /**
     * Only the latest logged-out request's callback is kept; each such request overwrites it, even
     * with null.
     */
    private LoginCallback callback;

    private static LoginGuard instance;
    /**
     * True while loginReceiver is registered, so repeated requests don't register it twice; only
     * unregisterLoginReceiver clears it.
     */
    private boolean loginPending;

    /**
     * Both actions finish the same way: notify, drop the callback, then unregister, which also
     * clears loginPending for the next request.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("receiver_login_success".equals(intent.getAction())) {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
                callback = null;
                unregisterLoginReceiver(context);
            } else if ("action_login_cancel".equals(intent.getAction())) {
                if (callback != null) {
                    callback.onLoginCancel();
                }
                callback = null;
                unregisterLoginReceiver(context);
            }
        }
    };

    private LoginGuard() {
    }



    private void registerLoginReceiver(Context context) {
        IntentFilter filter = new IntentFilter("receiver_login_success");
        filter.addAction("action_login_cancel");
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);

        loginPending = false;
    }

    /**
     * 检查是否登录
     *
     * @return 是否登录
     */
    public boolean checkLogin(Context context) {
        // No callback is passed, so nothing is registered; only the result and the opened screen
        // matter.
        return showLogin(context, null, 100, 0, null);
    }

    public void requireLogin(Context context, LoginCallback loginCallback) {
        // When the user is logged in, success runs synchronously and no screen opens.
        if (UserPrefs.isLoggedIn(context)) {
            loginCallback.onLoginSuccess();
        } else {
            showLogin(context, loginCallback, 100, 0, null);
        }
    }

    public static LoginGuard getInstance() {
        // The lock is taken only while no instance exists; the inner check stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (LoginGuard.class) {
                if (instance == null) {
                    instance = new LoginGuard();
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否登录
     *
     * @param callback 登录回调
     * @return 是否登录
     */
    public boolean checkLoginWithCallback(Context context, LoginCallback callback) {
        return showLogin(context, callback, 100, 0, null);
    }

    public boolean launchLogin(Context context, String source, LoginCallback callback) {
        if (!UserPrefs.isLoggedIn(context)) {
            this.callback = callback;
            if (callback != null && !loginPending) {
                registerLoginReceiver(context);
                loginPending = true;
            }
            LoginRouter.startLoginFromSource(context, source);
            return false;
        }
        return true;
    }

    public boolean launchLoginWithBundle(Context context, Bundle bundle, LoginCallback callback) {
        if (!UserPrefs.isLoggedIn(context)) {
            this.callback = callback;
            if (callback != null && !loginPending) {
                registerLoginReceiver(context);
                loginPending = true;
            }
            LoginRouter.startPassiveLogin(context, bundle);
            return false;
        }
        return true;
    }

    public boolean checkLoginWithRequestCode(Context context, LoginCallback callback, int animationId, int requestCode) {
        return showLogin(context, callback, animationId, requestCode, null);
    }

    public boolean showLogin(Context context, LoginCallback callback, int animationId, int requestCode, String source) {
        if (!UserPrefs.isLoggedIn(context)) {
            this.callback = callback;
            if (callback != null && !loginPending) {
                registerLoginReceiver(context);
                loginPending = true;
            }
            // A positive request code starts the screen for a result only from an Activity; zero
            // or a non-Activity context uses a plain start.
            if (requestCode > 0 && context instanceof Activity) {
                LoginRouter.startLoginForResult((Activity) context, requestCode);
            } else {
                LoginRouter.startLogin(context);
            }
            // Overriding right after the start applies it to that launch: 100 uses slide_left_in
            // and 101 uses slide_in_from_bottom, both with slide_out_right; any other id keeps the
            // default.
            if (context instanceof Activity) {
                if (animationId == 100) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_out_right);
                } else if (animationId == 101) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_right);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Forgets the callback and unregisters even if no request is pending.
     */
    public void reset(Context context) {
        this.callback = null;
        unregisterLoginReceiver(context);
    }

    public void notifyLoginFinished(Activity context) {
        // Reports the login state at this moment, then forgets the callback, so a later success or
        // cancel broadcast calls nothing.
        if (callback != null) {
            callback.onLoginFinished(UserPrefs.isLoggedIn(context));
        }
        callback = null;
    }

    /**
     * Empty defaults let callers override only the outcomes they need.
     */
    public static abstract class LoginCallback {
        public void onLoginCancel() {
        }

        public void onLoginFinished(boolean success) {
        }

        public void onLoginSuccess() {
        }
    }
}
