/*
 * Stores the car-type search history list as one Gson JSON string in SharedPreferences, reads it
 * back into model objects, and clears it. Each save replaces the whole list, so keeping earlier
 * entries means saving the full list again.
 */
package cn.branonex.baojia.utils.city;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.model.CarTypeSearchHistoryModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CarTypeHistoryPrefs {

    private static String prefName = "bj_pref_car_type_history";


    public static void saveHistory(List<CarTypeSearchHistoryModel> list) {
        if (appContext() == null) {
            return ;
        }

        // Gson writes a null list as the text null and an empty list as [].
        String json = new Gson().toJson(list);
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("car_type_history", json);
        editor.apply();

    }

    private static Context appContext() {
        return AppGlobals.getInstance().getContext();
    }

    public static List<CarTypeSearchHistoryModel> getHistory() {
        if (appContext() == null) {
            // Returns null, not an empty list, when there is no context, no history, or a cleared
            // history.
            return null;
        }

        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The null default lets the TextUtils check below catch both a missing key and a cleared
        // one.
        String json = pref.getString("car_type_history", null);

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CarTypeSearchHistoryModel objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<CarTypeSearchHistoryModel>>() {}.getType());
    }

    public static void clearHistory() {
        if (appContext() == null) {
            return ;
        }


        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Putting a null string removes the key, so getHistory then returns null.
        editor.putString("car_type_history", null);
        editor.apply();
    }

}
