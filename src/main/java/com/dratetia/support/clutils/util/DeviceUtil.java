/*
 * Screen size as ScreenUtils reports it for the context, passed through unchanged.
 */
package com.dratetia.support.clutils.util;

import android.content.Context;
import android.util.Pair;

import com.dratetia.support.clutils.utils.ScreenUtils;

public class DeviceUtil {

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }
}
