package cn.branonex.dratetia.utils.prefs;

import android.content.Context;

import cn.branonex.dratetia.model.UserInfo;

/**
 * The signed-in user as UserPrefs keeps it.
 */
public final class AccountManager {

    private AccountManager() {
    }

    public static UserInfo getCurrentUser(Context context) {
        return UserPrefs.loadUserInfo(context);
    }
}
