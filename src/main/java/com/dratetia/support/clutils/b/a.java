package com.dratetia.support.clutils.b;

import android.app.Activity;

import com.dratetia.support.clutils.utils.ActivityUtils;

/**
 * Obfuscated name under which some callers ask whether a screen is gone (ActivityUtils).
 */
public class a {

    public static boolean a(Activity activity) {
        return ActivityUtils.isActivityFinished(activity);
    }
}
