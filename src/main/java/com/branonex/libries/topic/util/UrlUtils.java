/*
 * Reports whether a string is non-empty and starts with "http", which includes "https".
 */
package com.branonex.libries.topic.util;

import android.text.TextUtils;

public abstract class UrlUtils {

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

}
