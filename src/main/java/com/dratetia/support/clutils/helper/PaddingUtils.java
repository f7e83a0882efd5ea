package com.dratetia.support.clutils.helper;

import android.view.View;

import com.dratetia.support.clutils.utils.ViewUtils;

/**
 * Widens a view's touch area by the given pixels on each side (a padding for touches only).
 */
public class PaddingUtils {

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        ViewUtils.expandTouchArea(view, left, top, right, bottom);
    }
}
