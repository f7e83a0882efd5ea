/*
 * Splits milliseconds into whole hours, minutes and seconds, dropping any leftover milliseconds;
 * the int and formatDuration overloads all end in format(long).
 */
package com.dratetia.support.clmedia.video.util;

import java.util.Locale;

/**
 * A video length for display: mm:ss, or h:mm:ss from one hour on.
 */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    public static String format(long millis) {
        // Negative input shows as 00:00.
        if (millis < 0) {
            millis = 0;
        }
        // Example: 3725000 ms gives 3725 s, that is 1 h, 2 min and 5 s, so "1:02:05"; 65000 ms
        // gives "01:05".
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String format(int millis) {
        return format((long) millis);
    }

    public static String formatDuration(long millis) {
        return format(millis);
    }

    public static String formatDuration(int millis) {
        return format((long) millis);
    }
}
