/*
 * Converts screen measures under a second set of names. Every method passes its arguments
 * unchanged to DensityUtils or ScreenUtils, so rounding and caching follow those classes.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.util.Pair;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * An int dp argument picks this overload and a float one picks the previous one; both reach
     * DensityUtils.dp2px(context, dp).
     */
    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** Without a context: the exact (unrounded) px. */
    public static float dpToPx(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }
}
