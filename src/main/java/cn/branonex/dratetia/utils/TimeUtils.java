package cn.branonex.dratetia.utils;

/**
 * Times as the servers give them, in seconds since the epoch: formatting, the age from a birthday,
 * and the checks the activity composers make on a chosen start time.
 */
public final class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";
    private static final long WEEK_SECONDS = 7L * 24 * 60 * 60;

    private TimeUtils() {
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String format(long seconds, String pattern) {
        return DateUtils.formatTimestamp(seconds, pattern);
    }

    /** A time in seconds as yyyy-MM-dd HH:mm. */
    public static String formatTime(Long seconds) {
        return formatTime(seconds, DEFAULT_PATTERN);
    }

    public static String formatTime(Long seconds, String pattern) {
        return seconds == null ? "" : format(seconds, pattern);
    }

    /** The same for a time given as text; text that is no number gives "". */
    public static String formatTime(String seconds) {
        try {
            return formatTime(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /** The age in whole years from a birthday in seconds; 0 when there is none. */
    public static int getAge(String birthday) {
        return DateUtils.parseAge(birthday);
    }

    public static boolean isFutureTime(long seconds) {
        return seconds > now();
    }

    public static boolean isBeforeNow(long seconds) {
        return seconds < now();
    }

    /**
     * Within seven days of now, either way. The callers don't tell the window's side; this takes
     * the plainest reading of the name.
     */
    public static boolean isWithinWeek(long seconds) {
        return Math.abs(seconds - now()) <= WEEK_SECONDS;
    }

    /**
     * More than seven days from now, either way. The callers don't tell the limit; this takes the
     * week of isWithinWeek, the same check in the other activity composer.
     */
    public static boolean isTooFar(long seconds) {
        return !isWithinWeek(seconds);
    }
}
