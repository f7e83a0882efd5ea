/*
 * Reads the saved pay channel from the private car_service_pref preferences, returning an empty
 * string when no pay_channel entry exists.
 */
package cn.branonex.clbussinesscommon.constant;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PayChannelStore {
    public static String getSavedPayChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "car_service_pref", Context.MODE_PRIVATE
        );
        return sp.getString("pay_channel", "");
    }
}
