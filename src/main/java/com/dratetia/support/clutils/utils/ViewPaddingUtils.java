package com.dratetia.support.clutils.utils;

import android.view.View;

/**
 * Widens a view's touch area by the given pixels on each side (a padding for touches only).
 */
public class ViewPaddingUtils {

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        ViewUtils.expandTouchArea(view, left, top, right, bottom);
    }
}
