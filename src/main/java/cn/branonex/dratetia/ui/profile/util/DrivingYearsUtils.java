package cn.branonex.dratetia.ui.profile.util;

/**
 * The text of a driving age as the profile stores it: -1 no licence, 0 under a year, 1 to 9 that
 * many years, 10 or more "10年及以上"; anything else is not set and shows nothing.
 */
public final class DrivingYearsUtils {

    private DrivingYearsUtils() {
    }

    public static String getText(int years) {
        if (years == -1) {
            return "无驾照";
        } else if (years == 0) {
            return "未满一年";
        } else if (years >= 1 && years <= 9) {
            return years + "年";
        } else if (years >= 10) {
            return "10年及以上";
        }
        return "";
    }
}
