/*
 * Builds the request address, sends it on a shared OkHttp client and turns the JSON answer into an
 * UpdateInfo on OkHttp's background thread. Every outcome is posted to the main looper before the
 * UpdateCallback hears it. Network errors, non-2xx answers, a missing body and unparsable JSON go
 * to onFailure. A parsed answer goes through deliver, which compares it with the version code read
 * when the check started.
 */
package com.dratetia.support.clupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the update endpoint whether a newer version than the installed one exists. The answer is
 * {"code":1,"data":{"versionCode":..,"versionName":..,"downloadUrl":..,"content":..,"interval":..}};
 * a versionCode above the installed one is an update.
 */
public class UpdateChecker {

    /** The update endpoint; the setting dratetia.update.url points it elsewhere (loopback in runs). */
    public static String getUpdateUrl() {
        return System.getProperty("dratetia.update.url", "http://localhost/app/checkUpdate");
    }

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * @param urlOrParams the full address to ask, or the query (a=b&c=d) to ask the update endpoint with
     */
    public static void checkUpdate(final Context context, String urlOrParams, final UpdateCallback callback) {
        // Anything starting with "http" is taken whole; otherwise the text is a query, so
        // "a=1&b=2" gives the endpoint plus "?a=1&b=2" and null or "" gives the bare endpoint.
        String url = urlOrParams != null && urlOrParams.startsWith("http")
                ? urlOrParams
                : getUpdateUrl() + (urlOrParams == null || urlOrParams.isEmpty() ? "" : "?" + urlOrParams);
        // Read on the calling thread before the request, so deliver compares against the version
        // installed when the check began.
        final int installed = installedVersionCode(context);
        // OkHttp calls back on its own thread, so every callback is posted here and the prompt
        // dialog is built on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final UpdateInfo info;
                // Closes the body on every path, including the thrown IOException.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    JSONObject json = new JSONObject(body.string());
                    // A code other than 1, or none (optInt gives 0), leaves info null, which
                    // deliver reports as no update, not as a failure.
                    info = json.optInt("code") == 1 ? UpdateInfo.fromJson(json.optJSONObject("data")) : null;
                } catch (IOException | JSONException e) {
                    main.post(() -> callback.onFailure(e));
                    return;
                }
                main.post(() -> deliver(context, installed, info, callback));
            }
        });
    }

    static void deliver(Context context, int installedVersionCode, UpdateInfo info, UpdateCallback callback) {
        // Strictly newer with a download address: installed 41 and answer 42 is an update; answer
        // 41 is not.
        if (info != null && info.versionCode > installedVersionCode && info.downloadUrl != null) {
            callback.onUpdateAvailable(info);
            callback.onPromptUpdate(context, info);
        } else {
            callback.onUpdateUnavailable(info);
        }
    }

    @SuppressWarnings("deprecation")
    static int installedVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive versionCode is newer.
            return 0;
        }
    }
}
