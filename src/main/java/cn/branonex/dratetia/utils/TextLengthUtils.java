package cn.branonex.dratetia.utils;

/**
 * Counts a text's length the way the nickname limit reads it.
 */
public class TextLengthUtils {

    /**
     * The number of characters (code points), so a Chinese character or an emoji counts as one;
     * null counts 0.
     */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.codePointCount(0, text.length());
    }
}
