package helper;

import android.content.Context;

import com.dratetia.libraries.login.stats.LoginStats;

/** What the login landing reports when the user leaves it without logging in. */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static void onLoginCancel(Context context) {
        LoginStats.onEvent(context, "602_logreg", "取消登录");
    }
}
