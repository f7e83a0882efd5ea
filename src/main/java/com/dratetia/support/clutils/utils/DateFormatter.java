package com.dratetia.support.clutils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to text and back. Plain longs are times in seconds unless a name says otherwise.
 */
public class DateFormatter {

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getCurrentTime() {
        return now();
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** A time in seconds as yyyy-MM-dd HH:mm. */
    public static String format(long seconds) {
        return format(new Date(seconds * 1000));
    }

    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** A time in seconds as HH:mm. */
    public static String formatTime(long seconds) {
        return format(seconds, "HH:mm");
    }

    /** Seconds left as mm:ss. */
    public static String formatCountdown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The text read with the pattern, in milliseconds; 0 when it does not parse. */
    public static long parse(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
