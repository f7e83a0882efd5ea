package com.dratetia.support.clutils.helper;

public class UrlHelper {

    /** An http or https address. */
    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
