/*
 * Screen size and version name, forwarded unchanged to ScreenUtils, so their results and their
 * handling of any context are those of ScreenUtils.
 */
package com.dratetia.support.clutils.helper;

import android.content.Context;
import android.util.Pair;

import com.dratetia.support.clutils.utils.ScreenUtils;

public class ClUtils {

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }

    public static String getVersionName(Context context) {
        return ScreenUtils.getVersionName(context);
    }
}
