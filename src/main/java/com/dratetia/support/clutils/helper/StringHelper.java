/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.dratetia.support.clutils.helper;

public class StringHelper {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
