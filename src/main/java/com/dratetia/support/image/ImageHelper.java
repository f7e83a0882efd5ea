package com.dratetia.support.image;

import android.content.Context;

/**
 * Shows an image request; the same as {@link ImageLoader#display}.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    public static void display(Context context, ImageRequest request) {
        ImageLoader.run(context, request);
    }
}
