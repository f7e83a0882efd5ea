package com.dratetia.support.clutils.utils.image;

import java.util.Locale;

public class GifUtils {

    /** True when the address's path (query left aside) ends in .gif. */
    public static boolean isGifUrl(String url) {
        if (url == null) {
            return false;
        }
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
