/*
 * Saves and restores a draft praise text for each car in a private SharedPreferences file, keyed
 * by a fixed prefix joined with the car id.
 */
package cn.branonex.baojia.utils.city;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.AppGlobals;

public class CarPraisePrefs {

    private static String prefName = "bj_pref_car_praise";


    public static void savePraiseContent(String carId, String content) {
        if (appContext() == null) {
            return;
        }
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The key is the prefix plus carId, so each car holds one draft and saving again
        // overwrites it.
        editor.putString("car_praise_send_content" + carId, content);
        editor.apply();
    }

    public static String getPraiseContent(String carId) {
        // A null or empty carId returns an empty string without reading the file.
        if (appContext() == null || TextUtils.isEmpty(carId)) {
            return "";
        }

        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getString("car_praise_send_content" + carId, "");
    }

    private static Context appContext() {
        return AppGlobals.getInstance().getContext();
    }

}
