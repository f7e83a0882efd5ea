package com.dratetia.support.location;

import android.content.Context;

/**
 * The last fix's longitude, as the push registration reports it.
 */
public class LocationHelper {

    public static String getLocation(Context context) {
        return LocationUtils.getString(context, LocationUtils.KEY_LNG, null);
    }
}
