package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.dratetia.model.activity.ActParam;

import com.google.gson.Gson;

/**
 * Keeps the activity being composed between visits of the composer, as JSON, and the guide's
 * flag.
 */
public final class ActParamUtils {

    private static final String KEY_PARAM = "act_param";
    private static final String KEY_FLAG = "act_param_flag";

    private ActParamUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("act_param_prefs", Context.MODE_PRIVATE);
    }

    /** The stored activity, or null when none is kept. */
    public static ActParam getActParam(Context context) {
        String json = prefs(context).getString(KEY_PARAM, null);
        return json == null ? null : new Gson().fromJson(json, ActParam.class);
    }

    /** The stored activity, or a new one. */
    public static ActParam load(Context context) {
        ActParam param = getActParam(context);
        return param == null ? new ActParam() : param;
    }

    public static void save(Context context, ActParam param) {
        prefs(context).edit().putString(KEY_PARAM, param == null ? null : new Gson().toJson(param)).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_PARAM).apply();
    }

    public static void setFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_FLAG, flag).apply();
    }
}
