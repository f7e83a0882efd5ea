package com.dratetia.support.clutils.helper;

public class NumberHelper {

    /** The text as a long; 0 when it is not a number. */
    public static long toLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
