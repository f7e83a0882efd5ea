/*
 * Turns a driving-age count into display text: -1, 0 and 10 get fixed phrases, and any other
 * value, such as 3, becomes "3年".
 */
package cn.branonex.dratetia.ui.profile.utils;

public class DrivingAgeFormatter {

    public static String formatDrivingAge(int age) {
        if (age == -1) {
            return "无驾照";
        }
        if (age == 10) {
            return "10年及以上";
        }
        if (age == 0) {
            return "未满一年";
        }
        return age + "年";
    }
}
