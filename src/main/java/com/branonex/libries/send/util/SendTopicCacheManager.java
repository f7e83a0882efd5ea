package com.branonex.libries.send.util;

import android.content.Context;

import java.io.File;

/** The folder for pictures the composer makes (filtered or cropped copies). */
public class SendTopicCacheManager {

    public static File getCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "send_topic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
