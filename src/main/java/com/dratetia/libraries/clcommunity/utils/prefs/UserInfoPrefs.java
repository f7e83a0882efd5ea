/*
 * Reads the signed-in user's profile, partly from UserSession and partly from a private
 * preferences file. It also keeps a following total there as a decimal string. Every method opens
 * the same file through contextOrDefault, so a null context uses the library-wide context. The
 * exception is the UserSession calls, which get the context as passed. increaseFollowing and
 * decreaseFollowing each set a changed flag next to the total, so other code can tell that the
 * count moved.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.CommunityContext;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.support.cldata.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import account.core.data.user.session.UserSession;

/**
 * 获取用户信息的工具
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UserInfoPrefs {

    private static String prefsFileName = "dratetia_userinfo";

    private static String blockedKey = "prefs_is_blocked";

    public static String identityKey = "user_identity";
    public static String labelIdentityKey = "label_identity";

    public static String followingTotalKey = "prefs_following_total";

    public static String followingTotalChangedKey = "prefs_following_total_changed";

    private static Context contextOrDefault(Context ctx) {
        return ctx == null ? CommunityContext.Companion.getContext() : ctx;
    }

    public static String getPref(Context context, String keyStr) {
        SharedPreferences sp = contextOrDefault(context).getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);

        return sp.getString(keyStr, null);
    }

    /**
     * 加 1
     */

    public static void increaseFollowing(Context ctx) {
        SharedPreferences sp = contextOrDefault(ctx).getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        // The total is stored as a String, not an int. A missing value counts as "0". A stored
        // value that is not a decimal integer makes parseInt throw, and nothing is written.
        String count = sp.getString(followingTotalKey, "0");

        ed.putString(followingTotalKey, (Integer.parseInt(count) + 1) + "");
        // The flag is set on every change and is never cleared here.
        ed.putBoolean(followingTotalChangedKey, true);
        ed.apply();
    }

    /**
     * 减一
     */
    public static void decreaseFollowing(Context ctx) {
        SharedPreferences sp = contextOrDefault(ctx).getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        String count = sp.getString(followingTotalKey, "0");

        // The total is clamped at zero: a stored "0" gives -1, and "0" is written back.
        int countNum = Integer.parseInt(count) - 1;
        ed.putString(followingTotalKey, countNum >= 0 ? countNum + "" : "0");
        ed.putBoolean(followingTotalChangedKey, true);
        ed.apply();
    }

    public static UserInfo getUserInfo(Context ctx) {
        UserInfo userInfo = new UserInfo();
        SharedPreferences sp = contextOrDefault(ctx).getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);

        // The uid, nick and avatar come from UserSession, not from this file. The remaining fields
        // fall back to "" or 0 when they are absent.
        userInfo.setUid(UserSession.getUid(ctx));
        userInfo.setNick(UserSession.getNick(ctx));
        userInfo.setType(sp.getString("type", ""));
        userInfo.setAvatar(UserSession.getAvatar(ctx));
        userInfo.setLevel(sp.getInt("level", 0));
        userInfo.setAdmin_type(sp.getString("admin_type", ""));
        userInfo.setSmall_logo(sp.getString("small_logo", ""));
        userInfo.setSign(sp.getString("prefs_sign", ""));
        userInfo.setAuth(sp.getInt("prefs_auth", 0));
        userInfo.setSex(sp.getString("sex", ""));

        String identityStr = sp.getString(identityKey, "");
        // Identity JSON is optional. When it is empty or fails to parse, the error is swallowed
        // and userIdentity keeps whatever new UserInfo() gave it.
        if (!TextUtils.isEmpty(identityStr)) {
            try {
                userInfo.userIdentity = GsonProvider.getGson().fromJson(identityStr, new TypeToken<UserInfo.UserIdentity>() {
                }.getType());
            } catch (Throwable throwable) {

            }
        }

        identityStr = sp.getString(labelIdentityKey, "");
        if (!TextUtils.isEmpty(identityStr)) {
            try {
                // label_identity is a JSON array of the same identity type. It is parsed the same
                // way, and a failure leaves the field unset.
                userInfo.label_identity = GsonProvider.getGson().fromJson(identityStr, new TypeToken<List<UserInfo.UserIdentity>>() {
                }.getType());
            } catch (Throwable throwable) {

            }
        }

        return userInfo;
    }

    /**
     * 获取用户的 id
     */
    public static String getUid(Context ctx) {

        String uid = UserSession.getUid(ctx);

        return uid;
    }

    public static boolean isBigPlayer(Context ctx) {

        SharedPreferences sp = contextOrDefault(ctx).getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);

        int bigPlayer = sp.getInt("big_player", 0);
        // Only a stored 1 counts as true. A missing key reads as 0, and any other number gives
        // false.
        boolean isBigPlayer = bigPlayer == 1;

        return isBigPlayer;
    }

    /**
     * 用户是否被屏蔽
     */
    public static boolean isBlocked(Context ctx) {

        SharedPreferences sp = contextOrDefault(ctx).getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // As in isBigPlayer, only the int 1 means blocked. A missing key means not blocked.
        int isBlockedInt = sp.getInt(blockedKey, 0);

        return isBlockedInt == 1;
    }

}
