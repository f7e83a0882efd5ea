/*
 * Process-wide holder of remote configuration grouped by key. init creates the ConfigStore, then
 * starts a background thread at most once per key every 20 seconds. That thread requests the
 * config for the app's project, decrypts and saves it, and posts the key and resulting map to a
 * main-thread handler. The handler passes the map to any callback waiting under that key. The
 * getters read from the store and return null, or -1 for longs, until init has run.
 */
package com.dratetia.support.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.clutils.helper.CipherProvider;
import com.dratetia.support.clutils.helper.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * 通用配置获取
 */
public class ConfigManager {
    private static volatile ConfigManager instance;

    private ConfigStore store;

    /**
     * Uptime at which the last fetch for each key started, used for the 20-second throttle.
     */
    private final Map<String, Long> lastFetchTimes = new HashMap<>();
    private final Map<String, ConfigCallback> pendingCallbacks = new HashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }

        return instance;
    }

    public void init(final Context context) {
        init(context, "common");
    }

    /**
     * 初始化，在此处公用项目拉取配置
     *
     * @param key 运营拉取的时候要用的key
     */
    public void init(final Context context, final String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }

        // The store is replaced on every valid call, even when the fetch below is throttled.
        store = new ConfigStore(context);

        final String project = resolveProject(context);
        Long lastFetch = lastFetchTimes.get(key);
        // Example: a fetch started at uptime 5000 ms blocks another for the same key at 20000 ms
        // (15000 ≤ 20000) but not at 25001 ms. The time is recorded when the thread starts, not
        // when it ends.
        if (lastFetch != null && SystemClock.uptimeMillis() - lastFetch <= TimeUnit.SECONDS.toMillis(20)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchConfig(project, key);
            }
        }).start();
        lastFetchTimes.put(key, SystemClock.uptimeMillis());
    }

    /**
     * Known package names map to fixed project names. Any other app uses its product name, with
     * two product names remapped, and an empty result falls back to the default project.
     */
    private String resolveProject(Context context) {
        String pkg = context.getPackageName();
        String project;
        if (TextUtils.equals("cn.branonex.dratetia", pkg)) {
            project = "dratetia";
        } else if (TextUtils.equals("cn.branonex.wzsearch", pkg)) {
            project = "chaweizhang";
        } else if (TextUtils.equals("cn.branonex.drivingtest", pkg)) {
            project = "kaojiazhao";
        } else if (TextUtils.equals("com.fzcx.supercoach.assistant", pkg)) {
            project = "supercoach";
        } else if (TextUtils.equals("cn.branonex.chelunheadline", pkg)) {
            project = "headline";
        } else {
            final String product = ScreenUtils.getProductName(context);
            if (TextUtils.equals(product, "QueryViolations")) {
                project = "chaweizhang";
            } else if (TextUtils.equals(product, "DrivingTest")) {
                project = "kaojiazhao";
            } else {
                project = product;
            }
        }

        return !TextUtils.isEmpty(project) ? project : "chaweizhang";
    }

    private void fetchConfig(final String project, final String defaultKey) {
        try {
            String projectParam = "project=" + project;
            String keyParam = "key=" + defaultKey;
            String requestUrl = "https://passport.appconfig.example/app/config?" + projectParam + "&" + keyParam;
            // A previously saved update_time from the __local__ group is sent along; it is saved
            // only after a successful decrypt and save.
            String updateTime = getString("__local__", "update_time");
            if (updateTime != null && updateTime.length() > 0) {
                String formatTime = "&update_time=" + updateTime;
                requestUrl += formatTime;
            }
            HttpRequest request = HttpRequest.create(requestUrl);
            request.setConnectTimeout(10_000);
            request.setReadTimeout(10_000);
            if (request.isSuccessful()) {
                String body = request.getBody();

                if (!TextUtils.isEmpty(body)) {
                    JSONObject obj = new JSONObject(body);
                    // Code 1 with a config entry: decrypt, save, post the fresh map and return.
                    // Any other code clears the stored group for this key. That case, a failed
                    // request and an empty body all reach the post of whatever is stored.
                    if (obj.getInt("code") == 1) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null) {
                            if (data.has("config")) {
                                String base64 = data.getString("config");
                                final String jsStr = decryptConfig(base64);
                                JSONObject dataObj = new JSONObject(jsStr);
                                store.saveConfig(dataObj, defaultKey);

                                Map<String, String> configMap = store.getConfigMap(defaultKey);
                                Object[] data2 = new Object[2];
                                data2[0] = defaultKey;
                                data2[1] = configMap;
                                handler.obtainMessage(1, data2).sendToTarget();

                                // 缓存配置更新周期
                                String expiredTime = data.optString("update_time", null);
                                if (expiredTime != null) {
                                    store.putValue("__local__", "update_time", expiredTime);
                                }
                                return;
                            }
                        }
                    } else {
                        store.clear(defaultKey);
                    }
                }
            }

            Map<String, String> configMap = store.getConfigMap(defaultKey);
            Object[] data2 = new Object[2];
            data2[0] = defaultKey;
            data2[1] = configMap;
            handler.obtainMessage(1, data2).sendToTarget();
        } catch (Throwable e) {
            Object[] data2 = new Object[2];
            data2[0] = defaultKey;
            data2[1] = null;
            handler.obtainMessage(1, data2).sendToTarget();
        }
    }

    public String getString(String key) {
        return getString("common", key);
    }

    public long getLong(String key) {
        return getLong("common", key);
    }

    /**
     * Despite the names, the first argument is the group (such as common or __local__) and the
     * second is the entry. Missing or non-numeric values yield -1 because Long.valueOf throws on
     * them.
     */
    public long getLong(String key, String defaultKey) {
        String s = getString(key, defaultKey);
        try {
            long t = Long.valueOf(s);
            return t;
        } catch (Exception e) {
            return -1;
        }
    }

    public String getString(String key, String defaultKey) {
        ConfigStore store = this.store;
        if (store == null) {
            return null;
        }
        return store.getValue(key, defaultKey);
    }

    /**
     * Runs on the main looper, so callbacks fire on the main thread; the pending entry is removed
     * even when no callback is waiting.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                Object[] data = (Object[]) msg.obj;
                if (data != null && data.length >= 2) {
                    String key = (String) data[0];
                    ConfigCallback callback = pendingCallbacks.get(key);
                    if (callback != null) {
                        callback.onConfigLoaded((Map<String, String>) data[1]);
                    }
                    pendingCallbacks.remove(key);
                }
            }
        }
    };

    // ===============  加解密  ============================================================================================================
    private String decryptConfig(String content) throws Throwable {
        String decodeStr = null;
        // Returns null when CipherProvider supplies no cipher. Otherwise the Base64 text is
        // decoded without line wrapping, decrypted, and turned into a string with the platform
        // charset. The plain config is logged when Logger reports debug mode.
        Cipher cipher = CipherProvider.getCipher();
        if (cipher != null) {
            byte[] bt = cipher.doFinal(Base64.decode(content.getBytes(), Base64.NO_WRAP));
            decodeStr = new String(bt);
            if (Logger.isDebug()) {
                Logger.log(decodeStr);
            }
        }

        return decodeStr;
    }

}
