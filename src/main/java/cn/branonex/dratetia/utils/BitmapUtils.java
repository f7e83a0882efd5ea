package cn.branonex.dratetia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmaps the welfare screens decode themselves. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The drawable resource as a bitmap in RGB 565, to spare memory on the large backgrounds. */
    public static Bitmap decodeResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
