/*
 * Runs null-or-zero-length tests for text; whitespace counts as content, so " " is not empty.
 */
package com.dratetia.support.clutils.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Obfuscated name of isNotEmpty. */
    public static boolean c(CharSequence text) {
        return isNotEmpty(text);
    }
}
