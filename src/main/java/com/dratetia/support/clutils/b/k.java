package com.dratetia.support.clutils.b;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * Obfuscated name under which some callers turn dp into px (DensityUtils.dp2px).
 */
public class k {

    public static int a(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
