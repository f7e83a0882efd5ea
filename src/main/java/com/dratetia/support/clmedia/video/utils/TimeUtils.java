/*
 * Turns milliseconds into whole hours, minutes and seconds and drops empty leading units: the
 * hours part appears only from one hour on, and the minutes part only when hours are present or
 * minutes are nonzero.
 */
package com.dratetia.support.clmedia.video.utils;

/**
 * A video length in Chinese words: 35秒, 2分05秒, 1小时02分05秒.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String generateChineseTime(long millis) {
        // Negative input gives 0秒.
        if (millis < 0) {
            millis = 0;
        }
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        // Example: 125000 ms is 125 s, that is 0 h, 2 min and 5 s, so "2分05秒".
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d小时%02d分%02d秒", hours, minutes, seconds);
        }
        if (minutes > 0) {
            return String.format("%d分%02d秒", minutes, seconds);
        }
        return seconds + "秒";
    }

    public static String generateChineseTime(int millis) {
        return generateChineseTime((long) millis);
    }
}
