package com.branonex.libries.send.util;

import android.content.Context;

import java.io.File;

/** Where recorded videos, their transcoded copies and voice clips are kept (the app's files). */
public class RecordFileUtils {

    public static File getRecordDir(Context context) {
        return dir(context, "record");
    }

    public static File getVideoDir(Context context) {
        return dir(context, "video");
    }

    /** A new file name for a recorded video. */
    public static String createVideoPath(Context context) {
        return new File(getVideoDir(context), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** A new file name for a transcoded (smaller) copy of a video. */
    public static String newTransFilePath(Context context) {
        return new File(getVideoDir(context), "TRANS_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    private static File dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
