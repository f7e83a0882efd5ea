/*
 * Both overloads hand on to TimeFormatUtil.format, with int widened to long, so the result is the
 * same mm:ss or h:mm:ss text.
 */
package com.dratetia.support.clmedia.video.utils;

import com.dratetia.support.clmedia.video.util.TimeFormatUtil;

/**
 * A video length for display (see TimeFormatUtil).
 */
public final class VideoTimeUtils {

    private VideoTimeUtils() {
    }

    public static String formatTime(long millis) {
        return TimeFormatUtil.format(millis);
    }

    public static String formatTime(int millis) {
        return TimeFormatUtil.format((long) millis);
    }
}
