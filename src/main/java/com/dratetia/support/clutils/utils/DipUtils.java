/*
 * Context-free dp and px conversions, each handed straight to DensityUtils unchanged.
 */
package com.dratetia.support.clutils.utils;

public class DipUtils {

    public static int dp2px(int dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int px2dp(int px) {
        return DensityUtils.px2dp(px);
    }
}
