package cn.branonex.dratetia.ui.profile.helper;

import android.content.Context;

import cn.branonex.dratetia.ui.login.LoginGuard;

/**
 * Looks at an answer's code before a screen uses it: code 1001 means the session is gone, so the
 * login page opens and the answer counts as refused (false); any other code is the screen's to
 * handle (true).
 */
public final class CodeChecker {

    public static final int CODE_NOT_LOGGED_IN = 1001;

    private CodeChecker() {
    }

    public static boolean check(Context context, int code) {
        if (code == CODE_NOT_LOGGED_IN) {
            LoginGuard.getInstance().checkLogin(context);
            return false;
        }
        return true;
    }
}
