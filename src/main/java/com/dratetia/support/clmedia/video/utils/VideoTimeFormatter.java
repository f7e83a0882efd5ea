/*
 * Hands both overloads to TimeFormatUtil.format, widening int to long, so callers of this class
 * get the same mm:ss or h:mm:ss text.
 */
package com.dratetia.support.clmedia.video.utils;

import com.dratetia.support.clmedia.video.util.TimeFormatUtil;

/**
 * A video length for display (see TimeFormatUtil).
 */
public final class VideoTimeFormatter {

    private VideoTimeFormatter() {
    }

    public static String formatDuration(long millis) {
        return TimeFormatUtil.format(millis);
    }

    public static String formatDuration(int millis) {
        return TimeFormatUtil.format((long) millis);
    }
}
