/*
 * Whole-string regex check; letters are ASCII only, so "A12345" passes, "ab-123" fails, and null
 * throws.
 */
package cn.branonex.dratetia.ui.profile.utils;

/**
 * 6位号码校验器：字母开头，其后为字母或数字
 */
public class CarNoValidator {

    public static boolean isValidCode(String carno) {
        return carno.matches("[a-zA-Z][0-9A-Za-z]{5}");
    }
}
