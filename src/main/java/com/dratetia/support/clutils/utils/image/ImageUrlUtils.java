package com.dratetia.support.clutils.utils.image;

import android.content.Context;

import com.dratetia.support.clutils.helper.ImageUrlHelper;

public class ImageUrlUtils {

    /** The copy that suits the width: 640 px wide above 500 px, else 320 px. */
    public static String resizeUrl(Context context, int width, String url) {
        if (!ImageUrlHelper.isResizable(url)) {
            return url;
        }
        return url + (width > 500 ? "_640_0_x.jpg" : "_320_0_x.jpg");
    }
}
