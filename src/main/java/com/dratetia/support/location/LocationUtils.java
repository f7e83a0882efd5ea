/*
 * Keeps the last location fix in one private preferences file and reads it back field by field. It
 * also gives screens one shared object that passes listening, starting, stopping and distance
 * questions on to the CoordinateConverter singleton. save writes every field in one edit, and the
 * static getters read from preferences with no fix held in memory, so they answer with whatever
 * was last saved. A field never saved reads as null, and the time reads as 0.
 */
package com.dratetia.support.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;

/**
 * The last location fix, kept in preferences (pre_location_lat, pre_location_lng,
 * pre_location_city, pre_location_city_code, ...), and the screens' door to CoordinateConverter.
 */
public class LocationUtils {

    /**
     * All keys below live in this one file; prefs opens it in private mode.
     */
    static final String PREFS = "location_prefs";
    public static final String KEY_LAT = "pre_location_lat";
    public static final String KEY_LNG = "pre_location_lng";
    public static final String KEY_PROVINCE = "pre_location_province";
    public static final String KEY_CITY = "pre_location_city";
    public static final String KEY_CITY_CODE = "pre_location_city_code";
    public static final String KEY_DISTRICT = "pre_location_district";
    public static final String KEY_TIME = "pre_location_time";

    /**
     * Volatile so that a thread seeing a non-null instance in getInstance's unlocked check also
     * sees it fully built.
     */
    private static volatile LocationUtils instance;

    private final Context context;

    public interface LocationListener extends CoordinateConverter.LocationListener {
    }

    private LocationUtils(Context context) {
        // The application context is kept where there is one, so the singleton does not keep a
        // screen's context alive. Only the context of the first caller to getInstance is ever
        // kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocationUtils getInstance(Context context) {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two threads that both saw null from building two.
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils(context);
                }
            }
        }
        return instance;
    }

    public void addLocationListener(CoordinateConverter.LocationListener listener) {
        CoordinateConverter.getInstance(context).addLocationListener(listener);
    }

    public void removeLocationListener(CoordinateConverter.LocationListener listener) {
        CoordinateConverter.getInstance(context).removeLocationListener(listener);
    }

    public void startLocation() {
        CoordinateConverter.getInstance(context).startLocation();
    }

    public void stopLocation() {
        CoordinateConverter.getInstance(context).stopLocation();
    }

    /** Metres from the last fix to the point; -1 without a fix or with a point that isn't one. */
    public double distanceTo(String lat, String lng) {
        return CoordinateConverter.getInstance(context).getDistance(lat, lng);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void save(Context context, AMapLocation location) {
        // apply writes to disk in the background, while readers of these preferences see the
        // values at once. Latitude and longitude are stored as decimal strings that getLocation
        // parses back. The time is the moment of saving, not of the fix.
        prefs(context).edit()
                .putString(KEY_LAT, String.valueOf(location.getLatitude()))
                .putString(KEY_LNG, String.valueOf(location.getLongitude()))
                .putString(KEY_PROVINCE, location.getProvince())
                .putString(KEY_CITY, location.getCity())
                .putString(KEY_CITY_CODE, location.getCityCode())
                .putString(KEY_DISTRICT, location.getDistrict())
                .putLong(KEY_TIME, System.currentTimeMillis())
                .apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** The last fix; 0, 0 without one (the dealer list reads 0 as no fix). */
    public static DPoint getLocation(Context context) {
        String lat = getString(context, KEY_LAT, null);
        String lng = getString(context, KEY_LNG, null);
        // Either half missing gives 0, 0, as does a value that does not parse. For example "39.9"
        // and "116.4" give the point 39.9, 116.4, but "39.9" and "" give 0, 0.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return new DPoint(0, 0);
        }
        try {
            return new DPoint(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return new DPoint(0, 0);
        }
    }

    public static long getLocationTime(Context context) {
        // 0 when no fix has been saved.
        return prefs(context).getLong(KEY_TIME, 0L);
    }

    public static String getProvince(Context context) {
        return getString(context, KEY_PROVINCE, null);
    }

    public static String getCity(Context context) {
        return getString(context, KEY_CITY, null);
    }

    public static String getCityCode(Context context) {
        return getString(context, KEY_CITY_CODE, null);
    }

    public static String getDistrict(Context context) {
        return getString(context, KEY_DISTRICT, null);
    }
}
