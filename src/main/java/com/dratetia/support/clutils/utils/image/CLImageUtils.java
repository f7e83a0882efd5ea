package com.dratetia.support.clutils.utils.image;

import com.dratetia.support.clutils.helper.ImageUrlHelper;

public class CLImageUtils {

    /** The address of the image's copy of size 1..6 (ImageUrlHelper.resize). */
    public static String getSizedUrl(int size, String url) {
        return ImageUrlHelper.resize(size, url);
    }
}
