package com.dratetia.support.clutils.helper;

import com.dratetia.support.clutils.utils.DateFormatter;

public class TimeHelper {

    /** A time in seconds as yyyy-MM-dd HH:mm. */
    public static String formatTime(long seconds) {
        return DateFormatter.format(seconds);
    }
}
