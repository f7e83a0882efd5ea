/*
 * Persists a single car-type id string in a private SharedPreferences file and reads it back,
 * using the application context held by AppGlobals.
 */
package cn.branonex.baojia.utils.city;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppGlobals;

public class AskPriceCarTypePrefs {

    /**
     * Shared file name. The key inside it is written by saveCarTypeId and read by getCarTypeId.
     */
    private static String prefName = "bj_pref_ask_price";

    public static void saveCarTypeId(String carTypeId) {
        // Without a context the save is dropped silently.
        if (appContext() == null) {
            return;
        }
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("easy_ask_price_cartype_id", carTypeId);
        // apply writes to disk asynchronously, but the in-memory value is visible to getCarTypeId
        // at once.
        editor.apply();
    }

    private static Context appContext() {
        return AppGlobals.getInstance().getContext();
    }

    public static String getCarTypeId() {
        if (appContext() == null) {
            // An empty string stands both for no context and for no saved id.
            return "";
        }
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getString("easy_ask_price_cartype_id", "");
    }

}
