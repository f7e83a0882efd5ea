/*
 * Converts sizes by multiplying or dividing by the density of the display metrics, rounding to an
 * int by adding 0.5 and truncating. Every dp overload, whatever its name, ends in dp2pxFloat, so a
 * change there reaches all of them.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts between dp, sp and px. The forms without a Context use the system's display metrics.
 */
public class DensityUtils {

    /**
     * A null context selects the system metrics; each context-free overload relies on this by
     * passing null.
     */
    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static float dp2pxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static int dp2px(Context context, float dp) {
        // Example: 10dp at density 2.75 is 27.5, plus 0.5 gives 28. The cast truncates toward
        // zero, so this rounds to nearest only for non-negative values.
        return (int) (dp2pxFloat(context, dp) + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dp2px(int dp) {
        return dp2px(null, (float) dp);
    }

    public static float dp2pxFloat(float dp) {
        return dp2pxFloat(null, dp);
    }

    /**
     * From here through a(float), each method is the same conversion under another name,
     * forwarding to dp2px or dp2pxFloat with the given or a null context.
     */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dip2px(int dp) {
        return dp2px(null, (float) dp);
    }

    public static float dip2pxFloat(float dp) {
        return dp2pxFloat(null, dp);
    }

    public static float dip2pxF(float dp) {
        return dp2pxFloat(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPx(int dp) {
        return dp2px(null, (float) dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp2pxFloat(context, dp);
    }

    public static float dpToPxFloat(float dp) {
        return dp2pxFloat(null, dp);
    }

    public static float dpToPxFloat(int dp) {
        return dp2pxFloat(null, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dipToPx(int dp) {
        return dp2px(null, (float) dp);
    }

    public static float dipToPxFloat(float dp) {
        return dp2pxFloat(null, dp);
    }

    public static int dp(float dp) {
        return dp2px(null, dp);
    }

    public static int dp(int dp) {
        return dp2px(null, (float) dp);
    }

    public static int a(float dp) {
        return dp2px(null, dp);
    }

    /**
     * The inverse of dp2px, rounded the same way: 28px at density 2.75 is about 10.18, which gives
     * 10.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2dp(float px) {
        return px2dp(null, px);
    }

    public static int px2dp(int px) {
        return px2dp(null, (float) px);
    }

    /**
     * Uses scaledDensity, which follows the user's font size setting; 14sp at scaledDensity 3.3 is
     * 46.2, which gives 46.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int sp2px(float sp) {
        return sp2px(null, sp);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }
}
