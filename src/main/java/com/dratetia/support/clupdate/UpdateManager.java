package com.dratetia.support.clupdate;

import android.content.Context;

/**
 * The start screen's update check (see UpdateChecker).
 */
public class UpdateManager {

    public static void checkUpdate(Context context, String params, UpdateCallback callback) {
        UpdateChecker.checkUpdate(context, params, callback);
    }
}
