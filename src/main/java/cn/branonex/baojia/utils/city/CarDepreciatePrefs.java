/*
 * Stores the time of the last depreciation update in SharedPreferences and reports whether that
 * time falls on a day other than today. A stored time counts as current until the calendar day
 * changes.
 */
package cn.branonex.baojia.utils.city;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppGlobals;
import android.text.format.DateUtils;

public class CarDepreciatePrefs {
    private static String prefName = "bj_pref_car_depreciate";
    /**
     * Key for the saved time in milliseconds.
     */
    private static String dateKey = "datepre";

    private static Context appContext() {
        return AppGlobals.getInstance().getContext();
    }

    public static long getLastDate() {
        if (appContext() == null) {
            // -1 marks both a missing context and a missing stored time. isExpired treats any
            // negative value as expired.
            return -1;
        }
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getLong(dateKey, -1);
    }

    public static void saveCurrentDate() {
        if (appContext() == null) {
            return ;
        }

        // Milliseconds since the epoch, the form that DateUtils.isToday expects.
        long lastUpdateDate = System.currentTimeMillis();
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(dateKey, lastUpdateDate);
        editor.apply();
    }

    public static boolean isExpired() {
        long date = getLastDate();
        if (date < 0) {
            return true;
        }
        // isToday compares calendar days in the device's default time zone, so a save at 23:59 is
        // expired one minute later.
        return !DateUtils.isToday(date);
    }

}
