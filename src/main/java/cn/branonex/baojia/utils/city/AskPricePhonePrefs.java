/*
 * Keeps submitted phone numbers in one string preference by appending each number, and answers
 * whether a number occurs in that string.
 */
package cn.branonex.baojia.utils.city;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppGlobals;

public class AskPricePhonePrefs {

    private static String prefName = "bj_pref_ask_price_phone";


    public static boolean containsPhone(String phone) {
        if (appContext() == null) {
            // Returns false when there is no context.
            return false;
        }
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String phones = pref.getString("ask_price_phone", "");
        // Plain substring test on the stored concatenation. With nothing stored, the empty default
        // matches only an empty phone.
        if (phones.contains(phone)) {
            return true;
        }
        return false;
    }

    public static void appendPhone(String phone) {
        if (appContext() == null) {
            return;
        }
        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String phones = pref.getString("ask_price_phone", "");
        // Appends directly with no separator, and every call grows the string even when the number
        // is already present.
        StringBuffer sb = new StringBuffer();
        sb.append(phones).append(phone);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ask_price_phone", sb.toString());
        editor.apply();
    }

    private static Context appContext() {
        return AppGlobals.getInstance().getContext();
    }

}
