/*
 * Tests only the reference for null; an empty list still counts as not null.
 */
package com.dratetia.support.clutils.utils;

public class ListUtils {

    public static boolean isNotNull(Object list) {
        return list != null;
    }
}
