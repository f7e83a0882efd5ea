/*
 * Stores one string in device-protected preferences on API 24 and later, so it stays readable
 * before unlock; OaidClient keeps public key text from queryPubStore here.
 */
package com.dratetia.support.clutils.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

class OaidCache {
    private SharedPreferences prefs;

    OaidCache(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createDeviceProtectedStorageContext();
        }
        prefs = context.getSharedPreferences("pss_market", Context.MODE_PRIVATE);
    }

    String getCachedOaid() {
        return prefs.getString("fruit_name", "");
    }

    void saveOaid(String oaid) {
        prefs.edit()
                .putString("fruit_name", oaid)
                .apply();
    }
}
