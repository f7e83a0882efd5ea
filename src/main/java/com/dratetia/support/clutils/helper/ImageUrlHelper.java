package com.dratetia.support.clutils.helper;

import com.dratetia.support.clutils.utils.image.GifUtils;

import java.util.regex.Pattern;

/**
 * The image server's sized copies: an address plus a suffix such as _640_640.jpg names a copy
 * of that size.
 */
public class ImageUrlHelper {

    /** The suffixes for sizes 1 to 6. */
    static final String[] SIZE_SUFFIXES = new String[]{
            "_320_960_x.jpg",
            "_640_640.jpg",
            "_320_320.jpg",
            "_200_200.jpg",
            "_100_100.jpg",
            "_50_50.jpg"
    };

    private static final Pattern SIZED = Pattern.compile("_\\d+_\\d+(_\\w+)?\\.jpg$");

    /** A remote address that is not a gif and names no sized copy yet. */
    public static boolean isResizable(String url) {
        return UrlHelper.isRemoteUrl(url) && !GifUtils.isGifUrl(url) && !SIZED.matcher(url).find();
    }

    /** The address of the copy of size 1..6; other sizes and other addresses stay as they are. */
    public static String resize(int size, String url) {
        if (!isResizable(url) || size < 1 || size > SIZE_SUFFIXES.length) {
            return url;
        }
        return url + SIZE_SUFFIXES[size - 1];
    }
}
