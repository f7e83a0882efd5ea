package cn.branonex.dratetia.ui.profile.helper;

import android.content.Context;

/** The forum composer's name for CodeChecker. */
public final class ProfileCodeChecker {

    private ProfileCodeChecker() {
    }

    public static boolean check(Context context, int code) {
        return CodeChecker.check(context, code);
    }
}
