package cn.branonex.dratetia.utils;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a welfare request (api.client.ApiClient) on the main thread, for the screen that
 * sent it. The answer is the envelope {"code", "msg", "data"}: code 1 goes to onSuccess with the
 * whole envelope; any other code to onError with the code and "msg", and a request that got no
 * readable answer to onError with code -1. onError hands on to onFailure unless a screen answers
 * it there. The name tells the request apart in the log.
 */
public class JsonCallback<T> {

    private final Activity activity;
    private final String name;

    public JsonCallback(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    protected void onSuccess(Activity activity, T data) throws JSONException {
    }

    protected void onError(Activity activity, int code, String message, T data) {
        try {
            onFailure(activity, code, message, data);
        } catch (JSONException e) {
            Log.w("JsonCallback", name, e);
        }
    }

    protected void onFailure(Activity activity, int code, String message, T data) throws JSONException {
    }

    /** True once the screen that sent the request is gone (finishing or destroyed). */
    public boolean isCanceled() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public boolean isCancelled() {
        return isCanceled();
    }

    public boolean isRealDestroy() {
        return isCanceled();
    }

    public boolean isContextInvalid() {
        return isCanceled();
    }

    /** The answer's text: dispatched by its code. */
    @SuppressWarnings("unchecked")
    public void answer(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            fail(e);
            return;
        }
        try {
            if (json.optInt("code", -1) == 1) {
                onSuccess(activity, (T) json);
            } else {
                onError(activity, json.optInt("code", -1), json.optString("msg"), (T) json);
            }
        } catch (JSONException e) {
            Log.w("JsonCallback", name, e);
        }
    }

    /** No readable answer: the network failed or the answer was no JSON. */
    public void fail(Throwable error) {
        Log.w("JsonCallback", name, error);
        onError(activity, -1, "网络不给力", null);
    }
}
