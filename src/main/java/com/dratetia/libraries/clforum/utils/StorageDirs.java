package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import java.io.File;

/** Folders of the forum module on the device. */
public class StorageDirs {

    /** Where taken and cropped photos wait before upload (the app's cache). */
    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "forum_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
