/*
 * Static wrappers around NumberUtils under the names the callers use. Every display-text method
 * returns toDisplayText of its input, the int parsers return NumberUtils.parseInt with 0 or the
 * given default, and the long parsers return parseLong. The class's own work covers null and empty
 * defaults, HTML escaping, comma joining and the phone-number test.
 */
package cn.branonex.dratetia.ui.forum.util;

import android.text.TextUtils;

import cn.branonex.dratetia.ui.forum.utils.NumberUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Text and number helpers for the strings the server sends: user text is shown with the HTML
 * escapes undone, and counts, flags, ids and times that are empty or malformed read as 0 or the
 * given default.
 */
public class TextFormatUtils {

    /**
     * Matches an 11-digit string: a 1 followed by exactly ten digits, with nothing before or
     * after.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static String format(String text) {
        return NumberUtils.toDisplayText(text);
    }

    public static String formatText(String text) {
        return NumberUtils.toDisplayText(text);
    }

    public static String formatContent(String text) {
        return NumberUtils.toDisplayText(text);
    }

    public static String formatName(String name) {
        return NumberUtils.toDisplayText(name);
    }

    public static String safeText(String text) {
        return NumberUtils.toDisplayText(text);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String defaultIfEmpty(String text, String defaultValue) {
        // Unlike valueOrDefault, which replaces only null, this also replaces an empty string:
        // defaultIfEmpty("", "x") is "x", while valueOrDefault("", "x") stays "".
        return TextUtils.isEmpty(text) ? defaultValue : text;
    }

    public static String valueOrDefault(String text, String defaultValue) {
        return text == null ? defaultValue : text;
    }

    /** Plain text made safe to pass through Html.fromHtml: markup characters escaped, lines kept. */
    public static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first so the entities added next are not escaped again: "a<b" becomes
        // "a&lt;b", whereas escaping & last would give "a&amp;lt;b". Each newline becomes <br/>.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    /** The items joined with commas, "" for none. */
    public static String join(List<String> items) {
        // A null list gives "", and an empty list also gives "" from TextUtils.join.
        return items == null ? "" : TextUtils.join(",", items);
    }

    public static boolean isPhoneNumber(String text) {
        // Surrounding spaces are trimmed before matching, so a valid number with padding still
        // counts; null gives false.
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static int toInt(String value) {
        return NumberUtils.parseInt(value, 0);
    }

    public static int parseInt(String value) {
        return NumberUtils.parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        return NumberUtils.parseInt(value, defaultValue);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return NumberUtils.parseInt(value, defaultValue);
    }

    public static int parseCount(String value) {
        return NumberUtils.parseInt(value, 0);
    }

    public static int parseFlag(String value) {
        return NumberUtils.parseInt(value, 0);
    }

    public static int parseType(String value) {
        return NumberUtils.parseInt(value, 0);
    }

    public static long toLong(String value) {
        return NumberUtils.parseLong(value);
    }

    public static long parseTime(String value) {
        return NumberUtils.parseLong(value);
    }

    public static long parseTimestamp(String value) {
        return NumberUtils.parseLong(value);
    }

    public static long parseDuration(String value) {
        return NumberUtils.parseLong(value);
    }

    public static double toDouble(String value) {
        return NumberUtils.toDouble(value);
    }
}
