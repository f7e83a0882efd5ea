package com.dratetia.libraries.clcommunity.ui.main.image;

import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.utils.ImageDefaults;

/**
 * A list row's cover picture, asked for at the row's width.
 */
public class CoverImageLoader {

    public static void loadImage(String url, ImageView view, int width) {
        ImageLoader.loadImageScaled(url, view, width, ImageDefaults.PLACEHOLDER);
    }
}
