package road;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The commute windows of "on the road", in China time (GMT+8) whatever the device's zone: the way
 * to work from 7:00 to 10:00 and the way home from 17:00 to 20:00.
 */
public final class RoadType {

    /** Outside both windows. */
    public static final int NONE = 0;
    /** The way to work, 7:00 to 10:00. */
    public static final int TO_WORK = 1;
    /** The way home, 17:00 to 20:00. */
    public static final int TO_HOME = 2;

    private RoadType() {
    }

    /** The window the current hour falls in. */
    public static int current() {
        return typeAt(new GregorianCalendar(TimeZone.getTimeZone("GMT+08"), Locale.CHINA).get(Calendar.HOUR_OF_DAY));
    }

    public static int getCurrentType() {
        return current();
    }

    /** The window an hour of the day (0-23) falls in. */
    public static int typeAt(int hour) {
        if (hour >= 7 && hour < 10) {
            return TO_WORK;
        }
        if (hour >= 17 && hour < 20) {
            return TO_HOME;
        }
        return NONE;
    }
}
