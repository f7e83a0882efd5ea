/*
 * Keeps the signed-in account in one private preferences file, each field under its own key. Every
 * write uses apply(), so the new values are visible to reads at once and reach disk in the
 * background. A missing key reads back as "" or false, and that is how isLoggedIn and the callers
 * tell that no one is signed in.
 */
package account.sdk.data.user.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Where the signed-in account lives: uid, nick, avatar, phone, the access token and whether the
 * nick is still the default one, in the "account_store" preferences file. clear() signs out.
 */
public final class AccountStore {

    private static final String PREFS_NAME = "account_store";
    private static final String KEY_UID = "uid";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ACCESS_TOKEN = "ac_token";
    private static final String KEY_DEFAULT_NICK = "default_nick";

    private AccountStore() {
    }

    /**
     * Goes through the application context when there is one, so every screen's context opens the
     * same file; the context must not be null here, and only isLoggedIn checks for that.
     */
    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The four profile fields go in one edit, so a reader never sees a new uid beside the old
     * nick; a null value removes its key, which then reads back as "". The token and the
     * default-nick flag are left as they are.
     */
    public static void saveAccount(Context context, String uid, String nick, String avatar, String phone) {
        prefs(context).edit()
                .putString(KEY_UID, uid)
                .putString(KEY_NICK, nick)
                .putString(KEY_AVATAR, avatar)
                .putString(KEY_PHONE, phone)
                .apply();
    }

    public static void saveAccessToken(Context context, String token) {
        prefs(context).edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public static void setDefaultNick(Context context, boolean defaultNick) {
        prefs(context).edit().putBoolean(KEY_DEFAULT_NICK, defaultNick).apply();
    }

    /**
     * A nick the user sets clears the default-nick flag in the same edit, so isDefaultNick turns
     * false together with the new name.
     */
    public static void saveNick(Context context, String nick) {
        prefs(context).edit().putString(KEY_NICK, nick).putBoolean(KEY_DEFAULT_NICK, false).apply();
    }

    public static void saveAvatar(Context context, String avatar) {
        prefs(context).edit().putString(KEY_AVATAR, avatar).apply();
    }

    public static void savePhone(Context context, String phone) {
        prefs(context).edit().putString(KEY_PHONE, phone).apply();
    }

    /** "" when no one is signed in. */
    public static String getUid(Context context) {
        return prefs(context).getString(KEY_UID, "");
    }

    public static String getNick(Context context) {
        return prefs(context).getString(KEY_NICK, "");
    }

    public static String getAvatar(Context context) {
        return prefs(context).getString(KEY_AVATAR, "");
    }

    public static String getPhone(Context context) {
        return prefs(context).getString(KEY_PHONE, "");
    }

    /**
     * Gives "" rather than null when there is no token, which is what UserSession.isAuthorized
     * tests for with isEmpty.
     */
    public static String getAccessToken(Context context) {
        return prefs(context).getString(KEY_ACCESS_TOKEN, "");
    }

    public static boolean isDefaultNick(Context context) {
        // False when never set, so an account saved without setDefaultNick counts as having a
        // chosen nick.
        return prefs(context).getBoolean(KEY_DEFAULT_NICK, false);
    }

    /** A uid of "-1" counts as signed out, as do an empty uid and a null context. */
    public static boolean isLoggedIn(Context context) {
        if (context == null) {
            return false;
        }
        String uid = getUid(context);
        return !TextUtils.isEmpty(uid) && !uid.equals("-1");
    }

    /** Signs out: every value above is removed. */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
