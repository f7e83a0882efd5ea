package com.dratetia.clshare.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where share files are kept.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The root of the shared external storage. */
    public static String getExternalDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's own external files folder, or its internal one when external storage is absent. */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
