package util;

/**
 * Small text helpers of the create-activity form.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /** The text, or "" for null. */
    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** The number the text holds, or 0 when it holds none. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
