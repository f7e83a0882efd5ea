package cn.branonex.dratetia.common.file;

import android.content.Context;

import java.io.File;

import cn.branonex.dratetia.utils.StorageUtils;

/**
 * Where the recorder keeps its videos: the history folder (the recordings the history grid
 * lists), into which each transcoded recording is written under a new name.
 */
public class VideoCacheDirs {

    private VideoCacheDirs() {
    }

    /** The recorder's history folder, created when missing. */
    public static File getHistoryDir(Context context) {
        File dir = new File(StorageUtils.getAppDir(context), "video_history");
        if (!dir.exists() || dir.isFile()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A new file in the history folder for a transcoded recording, named by the time. */
    public static String getTransOutputPath(Context context) {
        return new File(getHistoryDir(context), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
