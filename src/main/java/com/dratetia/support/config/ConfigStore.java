package com.dratetia.support.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The remote config kept on the device: one preferences file per config key ("cl_config_" +
 * key), each value stored as text under its name.
 */
public class ConfigStore {

    private final Context context;

    public ConfigStore(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    private SharedPreferences prefs(String key) {
        return context.getSharedPreferences("cl_config_" + key, Context.MODE_PRIVATE);
    }

    /** Replaces the values of key with those of config. */
    public void saveConfig(JSONObject config, String key) {
        SharedPreferences.Editor editor = prefs(key).edit().clear();
        Iterator<String> names = config.keys();
        while (names.hasNext()) {
            String name = names.next();
            editor.putString(name, config.optString(name));
        }
        editor.apply();
    }

    public Map<String, String> getConfigMap(String key) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(key).getAll().entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    public String getValue(String key, String name) {
        return prefs(key).getString(name, null);
    }

    public void putValue(String key, String name, String value) {
        prefs(key).edit().putString(name, value).apply();
    }

    public void clear(String key) {
        prefs(key).edit().clear().apply();
    }
}
