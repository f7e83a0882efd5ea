package cn.branonex.dratetia.ui.forum.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * The forum screens' helpers for the numbers and texts the server sends as strings: counts, ids
 * and times that may be empty or malformed (read as 0 or a given default), and user text that
 * arrives HTML-escaped (unescaped for display and for the editors).
 */
public class NumberUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.trim();
        if (text.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // "12.0" and the like still give their whole part.
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseIntOrZero(String value) {
        return parseInt(value, 0);
    }

    /** The vote's type: 1 single choice, 2 multiple choice; anything unreadable counts as 1. */
    public static int parseVoteType(String value) {
        return parseInt(value, 1);
    }

    public static long parseLong(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    /** A signed change such as "+3" or "-2"; the plus sign is allowed. */
    public static long parseSignedLong(String value) {
        if (value == null) {
            return 0L;
        }
        String text = value.trim();
        if (text.startsWith("+")) {
            text = text.substring(1);
        }
        return parseLong(text);
    }

    /** A count as a number: "1.2万" is 12000, anything unreadable is 0. */
    public static long parseNumber(String value) {
        if (value == null) {
            return 0L;
        }
        String text = value.trim();
        long unit = 1L;
        if (text.endsWith("万") || text.endsWith("w") || text.endsWith("W")) {
            unit = 10000L;
            text = text.substring(0, text.length() - 1);
        }
        try {
            return (long) (Double.parseDouble(text) * unit);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static boolean isPositive(int value) {
        return value > 0;
    }

    public static boolean isPositive(String value) {
        return parseLong(value) > 0;
    }

    /** True for null, "" and any text that reads as zero ("0", "0.0"). */
    public static boolean isEmptyOrZero(String value) {
        return TextUtils.isEmpty(value) || toDouble(value) == 0d;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** A price: whole amounts without decimals ("20"), others with up to two ("19.5"). */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0";
        }
        double value = toDouble(money);
        return new DecimalFormat("0.##").format(value);
    }

    /** The same for a price that the answer gives as a number. */
    public static String formatMoney(double money) {
        return new DecimalFormat("0.##").format(money);
    }

    /** A topic id for a link: the id's text without spaces, "" for none. */
    public static String formatTid(String tid) {
        return tid == null ? "" : tid.trim();
    }

    public static String format(String value) {
        return toDisplayText(value);
    }

    public static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** An address without the blanks around it. */
    public static String formatAddress(String address) {
        return address == null ? "" : address.trim();
    }

    public static String formatName(String name) {
        return toDisplayText(name);
    }

    public static String formatText(String text) {
        return toDisplayText(text);
    }

    public static String formatContent(String text) {
        return toDisplayText(text);
    }

    public static String filterText(String text) {
        return toDisplayText(text);
    }

    /** Text as it is shown or edited: the server's HTML escapes undone, line breaks kept. */
    public static String toDisplayText(String text) {
        if (text == null) {
            return "";
        }
        if (text.indexOf('&') < 0) {
            return text;
        }
        return text.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&#039;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }

    /** The text without its markup, for a one-line title or summary. */
    public static String toPlainText(String text) {
        return toDisplayText(TAG.matcher(text == null ? "" : text).replaceAll("")).trim();
    }
}
