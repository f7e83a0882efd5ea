package com.dratetia.support.image;

import android.content.Context;

/**
 * Loads an image request; the same as {@link ImageLoader#load}.
 */
public final class ImageLoadHelper {

    private ImageLoadHelper() {
    }

    public static void load(Context context, ImageRequest request) {
        ImageLoader.run(context, request);
    }
}
