/*
 * Builds the scan path under the app storage directory; ScanBitmapHelper writes its JPEG there.
 */
package com.dratetia.support.scan;

import android.content.Context;

import com.dratetia.clshare.utils.StorageUtils;

import java.io.File;

public class ScanDirectory {
    public static String getScanDir(Context ctx) {
        return StorageUtils.getStorageDir(ctx).getAbsolutePath() + File.separatorChar + "scan";
    }
}
