/*
 * Wraps Android's Log.d, Log.i and Log.v so every message gets the calling thread's id in front,
 * and returns the int that the Log call gives back.
 */
package cn.branonex.dratetia.ui.main.widget.video.player;

import android.util.Log;

/**
 * Log辅助类
 */
public class PlayerLog {

    public static int debug(String tag, String msg) {
        return Log.d(tag, threadTag(msg));
    }

    public static int info(String tag, String msg) {
        return Log.i(tag, threadTag(msg));
    }

    public static int verbose(String tag, String msg) {
        return Log.v(tag, threadTag(msg));
    }

    /**
     * 在log前附上当前线程id
     */
    private static String threadTag(String msg) {
        // For example, the message "start" logged on thread 2 becomes "2 start".
        return Thread.currentThread().getId() + " " + msg;
    }
}
