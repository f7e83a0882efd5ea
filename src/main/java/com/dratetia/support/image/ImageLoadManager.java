package com.dratetia.support.image;

import android.content.Context;

/**
 * Shows an image request; the same as {@link ImageLoader#display}.
 */
public final class ImageLoadManager {

    private ImageLoadManager() {
    }

    public static void display(Context context, ImageRequest request) {
        ImageLoader.run(context, request);
    }
}
