package cn.branonex.dratetia.utils.account;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

import account.core.data.user.session.UserSession;

import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/**
 * The signed-in user's values as the screens read and write them: the account itself from
 * UserSession, everything else from the user preferences file of UserPrefs.
 */
public final class AccountUtils {

    /** Values kept with the account (AccountStore), not in the user preferences file. */
    public static final String KEY_NICK = "nick";
    public static final String KEY_AVATAR = "avatar";
    public static final String USER_AVATAR = KEY_AVATAR;

    public static final String KEY_JOINED_GROUP_COUNT = UserPrefs.groupTotal;
    public static final String KEY_GROUP_COUNT = UserPrefs.groupTotal;
    public static final String KEY_ACTIVITY_GROUP_COUNT = UserPrefs.activityGroupTotal;
    public static final String KEY_AUTH_STATUS = UserPrefs.status;
    public static final String KEY_ACTIVITY_CREATE_COUNT = "prefs_activity_create_count";
    public static final String KEY_UPLOAD_PHOTO_TIP_COUNT = "prefs_upload_photo_tip_count";
    public static final String KEY_HOST_FORUM_ID = "prefs_host_forum_id";
    private static final String KEY_SEARCH_HISTORY = "prefs_search_history";

    private AccountUtils() {
    }

    public static String getUid(Context context) {
        return UserSession.getUid(context);
    }

    public static String getUserId(Context context) {
        return getUid(context);
    }

    /** The account a tool signs its own records with: the user's id, "" when signed out. */
    public static String getAccount(Context context) {
        return isLogin(context) ? getUid(context) : "";
    }

    public static boolean isLogin(Context context) {
        return UserPrefs.isLoggedIn(context);
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    /** Opens the login page when no one is signed in; true when signed in. */
    public static boolean checkLogin(Context context) {
        return LoginChecker.checkLogin(context);
    }

    public static String getToken(Context context) {
        return UserSession.getToken(context);
    }

    public static String getAcToken(Context context) {
        return getToken(context);
    }

    public static UserInfo getUserInfo(Context context) {
        return UserPrefs.loadUserInfo(context);
    }

    /** Reads the signed-in user afresh from the server and keeps it (as a like may change it). */
    public static void refresh(final Context context) {
        final String uid = getUid(context);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        UserInfoLoader.getInstance(context).loadUsersFresh(Collections.singletonList(uid), (users, isLocal) -> {
            if (!isLocal && users != null && users.get(uid) != null) {
                UserPrefs.saveUserInfo(context, users.get(uid));
            }
        }, "account_refresh");
    }

    /** The account's settings as the server sent them with the user (e.g. maxUploadPic). */
    public static UserInfo getConfig(Context context) {
        return getUserInfo(context);
    }

    /** null when the value was never stored. */
    public static String getString(Context context, String key) {
        if (KEY_NICK.equals(key)) {
            return UserSession.getNick(context);
        }
        if (KEY_AVATAR.equals(key)) {
            return UserSession.getAvatar(context);
        }
        return UserPrefs.getPrefString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        UserPrefs.putStringPref(context, key, value);
    }

    /** 0 when the value was never stored. */
    public static int getInt(Context context, String key) {
        return UserPrefs.getIntPref(context, key);
    }

    public static void saveInt(Context context, String key, int value) {
        UserPrefs.putIntPref(context, key, value);
    }

    /** 1 when the account's authentication was approved. */
    public static int getAuthStatus(Context context) {
        return getInt(context, UserPrefs.status);
    }

    /** 1 for an authenticated (V) account. */
    public static int getAuthType(Context context) {
        return getInt(context, UserPrefs.auth);
    }

    public static int getVipStatus(Context context) {
        return getAuthType(context);
    }

    /** The stored sex as a number, 0 when unknown. */
    public static int getGender(Context context) {
        String sex = UserPrefs.getPrefString(context, UserPrefs.sex);
        if (TextUtils.isEmpty(sex)) {
            return 0;
        }
        try {
            return Integer.parseInt(sex.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAtHistory(Context context) {
        return UserPrefs.getAtUser(context);
    }

    public static void saveAtHistory(Context context, String json) {
        UserPrefs.putStringPref(context, UserPrefs.atUser, json);
    }

    public static String getSearchHistory(Context context) {
        return UserPrefs.getPrefString(context, KEY_SEARCH_HISTORY);
    }

    public static void setSearchHistory(Context context, String json) {
        UserPrefs.putStringPref(context, KEY_SEARCH_HISTORY, json);
    }

    public static void increaseFollowCount(Context context) {
        UserPrefs.increaseFollowingTotal(context);
    }

    public static void decreaseFollowCount(Context context) {
        UserPrefs.decreaseFollowingTotal(context);
    }

    public static void onFollowSuccess(Context context) {
        increaseFollowCount(context);
    }

    public static void onUnfollowSuccess(Context context) {
        decreaseFollowCount(context);
    }
}
