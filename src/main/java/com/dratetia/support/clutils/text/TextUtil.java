/*
 * True only for non-null text of at least one character, whitespace included.
 */
package com.dratetia.support.clutils.text;

public class TextUtil {

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
