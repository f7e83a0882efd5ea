/*
 * Turns a JSON object string into a map of strings using the shared Gson instance. If the first
 * parse fails, it retries once after decoding HTML entities and markup.
 */
package cn.branonex.dratetia.ui.forum.util;

import android.text.Html;

import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MapJsonParser {
    // retries with the HTML-unescaped text when the raw value cannot be parsed; null if both fail
    public static Map<String, String> parseMap(String value) {
        Map<String, String> map = null;
        try {
            // Gson returns null for a null string, so null input yields null without reaching the
            // retry.
            return (Map) GsonHolder.getGson().fromJson(value, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Throwable e) {
            try {
                // Html.fromHtml both decodes entities and strips tags before the second parse.
                String newVal = Html.fromHtml(value).toString();
                return (Map) GsonHolder.getGson().fromJson(newVal, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable htmlError) {
                return map;
            }
        }
    }
}
