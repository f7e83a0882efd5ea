package cn.branonex.dratetia.ui.discovery.tools.queryviolation.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fields a city's violation query may ask for (engine number, frame number, owner ...), as the
 * server's config gives them: a JSON object whose keys are the field keys, in the order the car
 * form shows them, each with its name and, optionally, a remark and a link that explain it. Until
 * the server has sent one, a built-in config with the common fields stands in.
 */
public final class ViolationConfig {

    private static final String PREFS = "violation_query";
    private static final String KEY_CONFIG = "needs_config";

    static final String DEFAULT_CONFIG = "{\"ecode\":{\"name\":\"发动机号\"},\"vcode\":{\"name\":\"车架号\"},"
            + "\"owner\":{\"name\":\"车主姓名\"},\"idnum\":{\"name\":\"车主身份证号\"},"
            + "\"regcertcode\":{\"name\":\"登记证书编号\"},\"uname\":{\"name\":\"用户名\"},\"pwd\":{\"name\":\"密码\"}}";

    private ViolationConfig() {
    }

    /** Stores the config the server sent; text that is not a JSON object is not stored. */
    public static void saveConfig(Context context, String config) {
        try {
            new JSONObject(config);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, config).apply();
    }

    /** The stored config, or the built-in one. */
    public static JSONObject getNeedsConfig(Context context) {
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        if (stored != null) {
            try {
                return new JSONObject(stored);
            } catch (JSONException e) {
                // a stored config that no longer parses counts as none
            }
        }
        try {
            return new JSONObject(DEFAULT_CONFIG);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The field keys in the config's order. */
    public static List<String> getNeedOrder(Context context) {
        List<String> order = new ArrayList<>();
        Iterator<String> keys = getNeedsConfig(context).keys();
        while (keys.hasNext()) {
            order.add(keys.next());
        }
        return order;
    }

    public static String getNeedName(Context context, String key) {
        return value(context, key, "name");
    }

    public static String getNeedRemark(Context context, String key) {
        return value(context, key, "remark");
    }

    public static String getNeedUrl(Context context, String key) {
        return value(context, key, "url");
    }

    private static String value(Context context, String key, String name) {
        JSONObject need = getNeedsConfig(context).optJSONObject(key);
        if (need == null || need.isNull(name)) {
            return null;
        }
        return need.optString(name, null);
    }
}
