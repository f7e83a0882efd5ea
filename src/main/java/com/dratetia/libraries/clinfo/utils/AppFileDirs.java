/*
 * Gives the library its own clinfo subfolder under the app's cache or files directory and creates
 * it on first request.
 */
package com.dratetia.libraries.clinfo.utils;

import android.content.Context;

import java.io.File;

/** The information library's folders (created when missing). */
public final class AppFileDirs {
    private AppFileDirs() {
    }

    public static File getCacheDir(Context context) {
        // The system may delete the cache folder when storage runs low.
        File dir = new File(context.getCacheDir(), "clinfo");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getFileDir(Context context) {
        File dir = new File(context.getFilesDir(), "clinfo");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
