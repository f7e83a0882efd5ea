/*
 * Hands both overloads to TimeFormatUtil.format, widening int to long, so the output is the same
 * mm:ss or h:mm:ss text.
 */
package com.dratetia.support.clmedia.video.util;

/**
 * A video length for display (see TimeFormatUtil).
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static String formatDuration(long millis) {
        return TimeFormatUtil.format(millis);
    }

    public static String formatDuration(int millis) {
        return TimeFormatUtil.format((long) millis);
    }
}
