package cn.branonex.dratetia.utils;

import java.util.Calendar;

/**
 * The short name of a day of the week (周日 ... 周六), as the activity times show it.
 */
public final class WeekDayUtils {

    private static final String[] NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private WeekDayUtils() {
    }

    /** The name of a {@link Calendar#DAY_OF_WEEK} value (Calendar.SUNDAY is 1). */
    public static String getWeekDayName(int dayOfWeek) {
        return NAMES[(dayOfWeek - Calendar.SUNDAY) % 7];
    }
}
