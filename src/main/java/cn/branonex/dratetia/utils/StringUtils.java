/*
 * Collects string helpers for width counting, number formatting for display, plate-number checks
 * and null or empty defaults.
 */
package cn.branonex.dratetia.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 字母、数字和下划线算半个字符，其余字符算一个字符
     */
    public static float getCharWidth(String context) {
        if (TextUtils.isEmpty(context))
            return 0;

        int ch = 0;
        float fe = 0.0f;
        int length = context.length();
        // Each ASCII letter, digit or underscore subtracts half from the length. Example: "ab中"
        // has length 3 and 2 matches, giving 3 - 1 = 2.0; a space or punctuation mark still counts
        // 1.
        Pattern p = Pattern.compile("[A-Za-z0-9_]{1}");
        Matcher m = p.matcher(context);
        while (m.find()) {
            ch++;
        }
        fe = ch / 2.0f;
        return length * 1.0f - fe;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** A name's length in 字 for the length limits: getCharWidth's count. */
    public static float getLength(String text) {
        return getCharWidth(text);
    }

    /** A prefix's length in 汉字: getCharWidth's count, a letter or digit being half. */
    public static float countChineseLength(String text) {
        return getCharWidth(text);
    }

    public static String removeSpecialChars(String text) {
        if (TextUtils.isEmpty(text))
            return text;
        // Removes # % & + = ? and all whitespace anywhere in the text, not only at the ends.
        text = text.replaceAll("[#%&+=?\\s]", "");
        return text.trim();
    }

    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count))
            return "0";
        int num = 0;
        try {
            num = Integer.parseInt(count);
        } catch (Exception e) {
            return "0";
        }

        // The unit is chosen by the text's length. Example: "999" stays "999", "1500" gives "1K+",
        // and "25000" and "250000" give "2W+" and "25W+"; text that is not an int gives "0".
        if (count.length() < 4)
            return count;
        else if (count.length() == 4)
            return num / 1000 + "K+";
        else if (count.length() == 5)
            return num / 10000 + "W+";
        else
            return num / 10000 + "W+";
    }

    /**
     * One province character, one letter, then 5 or 6 letters or digits, so a match is 7 or 8
     * characters long.
     */
    private final static Pattern CHAR_PATTERN = Pattern.compile(
            "^[京沪浙苏粤鲁晋冀豫川渝辽吉黑皖鄂湘赣闽陕甘宁蒙津贵云桂琼青新藏]{1}[a-zA-Z][0-9A-Za-z]{5,6}$");

    public static boolean isCarNo(String number) {
        return isPlateNumber(number);
    }

    public static boolean isPlateNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Matcher matcher = CHAR_PATTERN.matcher(number);
        return matcher.matches();
    }

    public static boolean isAlphabetic(String str) {
        // Matches zero or more letters, so the empty string counts as alphabetic.
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        return pattern.matcher(str).matches();
    }

    /** A text with something to show: neither null, empty nor only blanks. */
    public static boolean isValid(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isNonZero(String str) {
        return !TextUtils.isEmpty(str) && !"0".equals(str);
    }

    public static String formatWan(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }

        double num;
        try {
            num = Double.parseDouble(count);
        } catch (Exception e) {
            return "0";
        }

        // Example: "9999" is returned unchanged, "12345" gives "1.2万" and "123456" gives "12万";
        // DecimalFormat rounds half-even.
        if (count.length() < 5)
            return count;
        else if (count.length() == 5)
            return new DecimalFormat("0.0").format(num / 10000) + "万";
        else
            return new DecimalFormat("0").format(num / 10000) + "万";
    }

    public static int parseIntSafe(String num) {
        if (TextUtils.isEmpty(num)) {
            return 0;
        }
        int n = 0;
        try {
            // Any parse failure, such as "12a" or a value beyond the int range, yields 0.
            n = Integer.valueOf(num);
        } catch (Exception e) {
            n = 0;
        }
        return n;
    }

    public static String formatNumber(double num, int cut) {
        // At or above cut, the number is shown without decimals; below it, with exactly two. Both
        // round half-even. Example: formatNumber(3.456, 10) gives "3.46" and formatNumber(12.5,
        // 10) gives "12".
        if (num >= cut) {
            return new DecimalFormat("######").format(num);
        } else {
            return new DecimalFormat("######0.00").format(num);
        }
    }

    public static String defaultIfEmpty(String string, String def) {
        if (TextUtils.isEmpty(string)) {
            return def;
        } else {
            return string;
        }
    }

    public static String truncate(String text, int length) {
        // Cuts to the first length chars. Null, empty or short text is returned as it is.
        if (!TextUtils.isEmpty(text) && text.length() > length) {
            return text.substring(0, length);
        } else {
            return text;
        }
    }

    public static String identity(String text) {
        return text;
    }

    /** The text's length as shown: a wide character (a Chinese one) counts 1, a narrow (ASCII) one half. */
    public static float getDisplayLength(String text) {
        float length = 0;
        // Unlike getCharWidth, every char below 128 counts half, spaces and punctuation included.
        // Example: "a b" measures 1.5 here but 2.0 in getCharWidth.
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 0.5f : 1f;
        }
        return length;
    }
}
