/*
 * Hands touch-area widening to ViewUtils.expandTouchArea with the pixel amounts unchanged.
 */
package com.dratetia.support.clutils.utils;

import android.view.View;

public class TouchAreaUtils {

    public static void expandTouchArea(View view, int left, int top, int right, int bottom) {
        ViewUtils.expandTouchArea(view, left, top, right, bottom);
    }
}
