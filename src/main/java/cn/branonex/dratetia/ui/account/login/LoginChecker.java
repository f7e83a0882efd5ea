package cn.branonex.dratetia.ui.account.login;

import android.content.Context;

import androidx.fragment.app.Fragment;

import account.core.data.user.session.UserSession;

import cn.branonex.dratetia.ui.login.LoginGuard;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs an action for a signed-in user, sending anyone else to the login page first; LoginGuard
 * opens the page and holds the pending callback until the login-success broadcast.
 * <p>
 * Two styles of call meet here. The static methods run the action at once when the user is
 * signed in, else after the login. The instance that getInstance() hands Java callers answers
 * "signed in?" instead: true lets the caller act itself, and the callback runs only after a login
 * that this call started.
 */
public final class LoginChecker {

    private static final Checker instance = new Checker();

    private LoginChecker() {
    }

    public static Checker getInstance() {
        return instance;
    }

    /**
     * What a caller runs once signed in. The callers name that moment differently, so each name
     * is here; a callback overrides the one it uses.
     */
    public interface LoginCallback {
        default void onLoggedIn() {
        }

        default void onLogin() {
        }

        default void onLoginSuccess() {
        }

        default void success() {
        }

        default void onLoginCancel() {
        }
    }

    static void fire(LoginCallback callback) {
        callback.onLoggedIn();
        callback.onLogin();
        callback.onLoginSuccess();
        callback.success();
    }

    static LoginGuard.LoginCallback guardCallback(final LoginCallback callback) {
        if (callback == null) {
            return null;
        }
        return new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                fire(callback);
            }

            @Override
            public void onLoginCancel() {
                callback.onLoginCancel();
            }
        };
    }

    private static LoginCallback of(final Function0<Unit> action) {
        return new LoginCallback() {
            @Override
            public void onLoggedIn() {
                action.invoke();
            }
        };
    }

    /**
     * True when signed in (the callback has then run); else the login page opens when showLogin
     * is set and the callback waits for the login.
     */
    public static boolean check(Context context, boolean showLogin, LoginCallback callback) {
        if (UserSession.isLogin(context)) {
            if (callback != null) {
                fire(callback);
            }
            return true;
        }
        if (showLogin) {
            LoginGuard.getInstance().showLogin(context, guardCallback(callback), 100, 0, null);
        }
        return false;
    }

    public static boolean check(Context context, LoginCallback callback) {
        return check(context, true, callback);
    }

    public static boolean check(Context context, Function0<Unit> action) {
        return check(context, true, of(action));
    }

    public static boolean checkLogin(Context context, boolean showLogin, LoginCallback callback) {
        return check(context, showLogin, callback);
    }

    public static boolean checkLogin(Context context, LoginCallback callback) {
        return check(context, true, callback);
    }

    public static boolean checkLogin(Context context, Function0<Unit> action) {
        return check(context, true, of(action));
    }

    public static boolean checkLogin(Fragment fragment, Function0<Unit> action) {
        return check(fragment.requireContext(), true, of(action));
    }

    /** Opens the login page for a user who is not signed in; true when signed in. */
    public static boolean checkLogin(Context context) {
        return check(context, true, (LoginCallback) null);
    }

    public static boolean startCheckLogin(Context context, Function0<Unit> action) {
        return check(context, true, of(action));
    }

    public static boolean runAfterLogin(Context context, Function0<Unit> action) {
        return check(context, true, of(action));
    }

    /** The screen's height in pixels, which the video list sizes its items by. */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The checker Java callers reach through getInstance(): it answers whether the user is signed
     * in, and runs the callback only after a login it started.
     */
    public static final class Checker {

        Checker() {
        }

        public boolean isLogin(Context context) {
            return UserSession.isLogin(context);
        }

        public boolean checkLogin(Context context) {
            return LoginGuard.getInstance().checkLogin(context);
        }

        public boolean checkLogin(Context context, LoginCallback callback) {
            return LoginGuard.getInstance().checkLoginWithCallback(context, guardCallback(callback));
        }

        public boolean checkLoginWithCallback(Context context, LoginCallback callback) {
            return checkLogin(context, callback);
        }

        public boolean check(Context context, LoginCallback callback) {
            return checkLogin(context, callback);
        }
    }
}
