package account.core.data.user.session;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import account.sdk.data.user.store.AccountStore;

/**
 * The signed-in user as the screens ask for it: read from (and a few fields written to)
 * AccountStore. Several names answer the same question because the callers use them all.
 */
public final class UserSession {

    private UserSession() {
    }

    /** The signed-in user's id, "" when no one is signed in. */
    public static String getUid(Context context) {
        return AccountStore.getUid(context);
    }

    public static String getUid(Fragment fragment) {
        return getUid(fragment.requireContext());
    }

    public static String getUserId(Context context) {
        return getUid(context);
    }

    public static String getUID(Context context) {
        return getUid(context);
    }

    public static String currentUid(Context context) {
        return getUid(context);
    }

    public static boolean isLogin(Context context) {
        return AccountStore.isLoggedIn(context);
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    /** Signed in and holding an access token for the app's servers. */
    public static boolean isAuthorized(Context context) {
        return isLogin(context) && !TextUtils.isEmpty(getToken(context));
    }

    public static String getToken(Context context) {
        return AccountStore.getAccessToken(context);
    }

    public static String getNick(Context context) {
        return AccountStore.getNick(context);
    }

    public static String getNickname(Context context) {
        return getNick(context);
    }

    public static void setNickname(Context context, String nick) {
        AccountStore.saveNick(context, nick);
    }

    public static String getAvatar(Context context) {
        return AccountStore.getAvatar(context);
    }

    public static void updateAvatar(Context context, String avatar) {
        AccountStore.saveAvatar(context, avatar);
    }

    public static String getPhone(Context context) {
        return AccountStore.getPhone(context);
    }

    public static String getPhoneNumber(Context context) {
        return getPhone(context);
    }

    public static void savePhone(Context context, String phone) {
        AccountStore.savePhone(context, phone);
    }

    /**
     * The key under which the community records that this user's first-post tip was shown: the
     * user's id, "" when no one is signed in.
     */
    public static String getSendTip(Context context) {
        return getUid(context);
    }

    /**
     * The clipboard is read for invitation codes only for a signed-in user.
     */
    public static boolean isClipboardAllowed(Context context) {
        return context != null && isLogin(context);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
