/*
 * Display width, taken straight from ScreenUtils.getScreenWidth for the given context.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;

public class ActivityFragment {

    public static int getDisplayWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
