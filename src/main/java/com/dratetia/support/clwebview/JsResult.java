/*
 * Carries a reply for page script: a callback id, an integer result code, an optional message and
 * a map of extra values. Callers fill it with putInt, putString, setResult and setMessage and
 * serialize it with toJsonString. The output is a JavaScript object literal with unquoted keys
 * rather than strict JSON.
 */
package com.dratetia.support.clwebview;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsResult {

    protected String callbackId;
    protected boolean success;
    public boolean enabled = false;
    /**
     * A HashMap, so the order of entries in toJsonString output is unspecified.
     */
    private Map<String, Object> data = new HashMap<>();
    private String message;
    private int result;

    public static JsResult createWithCallback(String callbackId) {
        // Result 1 is the code every callback-backed result starts with.
        return JsResult.create(callbackId, 1);
    }

    public void putInt(String key, int value) {
        this.data.put(key, value);
    }

    public static JsResult create(String callbackId, int result) {
        JsResult jsResult = new JsResult();
        jsResult.callbackId = callbackId;
        jsResult.result = result;
        return jsResult;
    }

    public void putString(String key, String value) {
        this.data.put(key, value);
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * With result 1, message ok and data {code=1} the output is
     * {result:1,message:"ok",data:{code:1}}; the message part is omitted when null or empty and
     * the data part when the map is empty.
     */
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("result:");
        sb.append(result);
        if (!TextUtils.isEmpty(message)) {
            sb.append(",");
            sb.append("message:");
            sb.append(JSONObject.quote(message));
        }

        if (!data.isEmpty()){
            sb.append(",");
            sb.append("data:{");
            int length = data.size();
            int position = 0;
            for (String key : data.keySet()) {
                position++;
                sb.append(key);
                sb.append(":");
                Object obj = data.get(key);
                if (obj instanceof Integer) {
                    sb.append((Integer)obj);
                } else if (obj instanceof Long) {
                    sb.append((Long)obj);
                } else if (obj instanceof String) {
                    sb.append("\"");
                    sb.append((String)obj);
                    sb.append("\"");
                } else if (obj instanceof Collection){
                    Collection collection = (Collection) obj;
                    int size = collection.size();
                    sb.append("[");
                    int pos = 0;
                    for (Object item : collection) {
                        pos++;
                        // Only Map items are written, each as the text of a JSONObject built from
                        // it.
                        if (item instanceof Map) {
                            JSONObject json = new JSONObject((Map)item);
                            sb.append(json.toString());
                        }

                        if (pos < size) {
                            sb.append(",");
                        }
                    }
                    sb.append("]");
                } else {
                    sb.append("\"");
                    sb.append(obj);
                    sb.append("\"");
                }
                // Adds a comma after every entry except the last, counted against the map size.
                if (position < length) {
                    sb.append(",");
                }
            }
            sb.append("}");
        }
        sb.append("}");
        return sb.toString();
    }
}
