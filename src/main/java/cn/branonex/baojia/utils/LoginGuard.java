package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.model.ApplyParamModel;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * The quote forms' remembered values (name, phone, city, chosen series) in the module's
 * preferences, and the login state as the host app reports it through the courier.
 */
public final class LoginGuard {

    private static final String PREFS = "bj_user_prefs";
    private static final String KEY_APPLY_PARAM = "bj_apply_param";
    private static final String KEY_SCROLL_TIP = "bj_car_list_scroll_tip_shown";

    private LoginGuard() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getCache(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void putCache(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** The loan applicant last entered, or null when none was kept. */
    public static ApplyParamModel getApplyParam(Context context) {
        String json = getString(context, KEY_APPLY_PARAM, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonHelper.getCacheGsonInstance().fromJson(json, ApplyParamModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveApplyParam(Context context, ApplyParamModel model) {
        putString(context, KEY_APPLY_PARAM, model == null ? null : GsonHelper.getCacheGsonInstance().toJson(model));
    }

    /** True when the host app has a user logged in; false too when no host answers. */
    public static boolean isLoggedIn(Context context) {
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        return client != null && client.isLogin(context);
    }

    /**
     * True when a user is logged in; otherwise, when askLogin is set, asks the host app to open
     * its login, and returns false.
     */
    public static boolean check(Context context, boolean askLogin) {
        if (isLoggedIn(context)) {
            return true;
        }
        if (askLogin) {
            AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
            if (client != null) {
                client.doLogin(context, "", false);
            }
        }
        return false;
    }

    /** The brand list's scroll hint shows until the list is first scrolled. */
    public static boolean shouldShowScrollTip(Context context) {
        return context != null && !prefs(context).getBoolean(KEY_SCROLL_TIP, false);
    }

    public static void setScrollTipShown(Context context) {
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_SCROLL_TIP, true).apply();
        }
    }
}
