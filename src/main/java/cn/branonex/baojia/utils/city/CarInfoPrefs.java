/*
 * Writes one boolean flag about the loan button into a private SharedPreferences file. Nothing
 * shown here reads it back.
 */
package cn.branonex.baojia.utils.city;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppGlobals;

public class CarInfoPrefs {

    private static String prefName = "bj_pref_car_info";


    public static void setLoanBtnShow(boolean show) {
        // Silently skips the write when AppGlobals has no context.
        if (appContext() == null) {
            return;
        }

        SharedPreferences pref = appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("carinfo_loan_btn_show_statue", show);
        editor.apply();
    }

    private static Context appContext() {
        return AppGlobals.getInstance().getContext();
    }

}
