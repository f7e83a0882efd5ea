package cn.branonex.baojia.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the servers' timestamps, which are seconds since the epoch.
 */
public final class DateFormatUtils {

    private static final String DEFAULT_DATE = "yyyy-MM-dd";
    private static final String DEFAULT_TIME = "MM-dd HH:mm";

    private DateFormatUtils() {
    }

    /** The date of a timestamp in seconds; an empty pattern means yyyy-MM-dd. */
    public static String format(long seconds, String pattern) {
        String p = TextUtils.isEmpty(pattern) ? DEFAULT_DATE : pattern;
        return new SimpleDateFormat(p, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String format(long seconds) {
        return format(seconds, DEFAULT_DATE);
    }

    /** The same for a timestamp given as text; text that is no number gives "". */
    public static String formatDate(String seconds, String pattern) {
        try {
            return format(Long.parseLong(seconds.trim()), pattern);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDate(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    /** Month, day and time of a timestamp in seconds. */
    public static String formatTime(long seconds) {
        return format(seconds, DEFAULT_TIME);
    }
}
