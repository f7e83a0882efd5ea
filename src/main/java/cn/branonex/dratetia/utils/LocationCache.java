/*
 * Keeps one location in the private preferences file "location_cache". saveLocation writes the
 * latitude and longitude as raw long bits and the place names as strings, and getLocation rebuilds
 * a BDLocation from them. The "lat" key marks whether a location was kept.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;

/** The last location the app found, kept in "location_cache" for the screens that upload it. */
public final class LocationCache {

    private LocationCache() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("location_cache", Context.MODE_PRIVATE);
    }

    public static boolean hasLocation(Context context) {
        return prefs(context).contains("lat");
    }

    /** The kept location, or null when none was kept. */
    public static BDLocation getLocation(Context context) {
        SharedPreferences prefs = prefs(context);
        // Both coordinates are written in the same edit, so "lat" being present means "lng" is
        // there too.
        if (!prefs.contains("lat")) {
            return null;
        }
        BDLocation location = new BDLocation();
        // SharedPreferences has no double type, so the coordinates are stored as raw bits, and the
        // round trip returns the exact double.
        location.setLatitude(Double.longBitsToDouble(prefs.getLong("lat", 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong("lng", 0)));
        location.setCity(prefs.getString("city", null));
        location.setProvince(prefs.getString("province", null));
        location.setDistrict(prefs.getString("district", null));
        location.setAddrStr(prefs.getString("addr", null));
        return location;
    }

    public static void saveLocation(Context context, BDLocation location) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getLocation call right after this one already sees the new location.
        prefs(context).edit()
                .putLong("lat", Double.doubleToLongBits(location.getLatitude()))
                .putLong("lng", Double.doubleToLongBits(location.getLongitude()))
                .putString("city", location.getCity())
                .putString("province", location.getProvince())
                .putString("district", location.getDistrict())
                .putString("addr", location.getAddrStr())
                .apply();
    }
}
