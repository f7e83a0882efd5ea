package com.dratetia.support.clutils.helper;

import android.graphics.Bitmap;

/**
 * Turns a picture into a soft background: a copy an eighth of its size, which looks blurred when
 * drawn stretched.
 */
public class BitmapHelper {

    public static Bitmap convert(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        return Bitmap.createScaledBitmap(source, w, h, true);
    }
}
