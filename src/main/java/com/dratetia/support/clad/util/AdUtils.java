package com.dratetia.support.clad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dratetia.support.clad.model.Advert;

/**
 * Small helpers of the older ad slots.
 */
public final class AdUtils {
    private AdUtils() {
    }

    /** True when some app can handle the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Keeps the click id GDT gave for the ad, so its download can be reported under it. */
    public static void setClickId(Advert advert, String clickId) {
        advert.setClickId(clickId);
    }
}
