/*
 * Screen size for the given context, forwarded unchanged to ScreenUtils.getScreenSize.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.util.Pair;

public class AppRuntime {

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }
}
