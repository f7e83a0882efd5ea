/*
 * Null and emptiness tests; every emptiness test here defers to ObjectUtils.isEmpty.
 */
package com.dratetia.support.clutils.util;

import com.dratetia.support.clutils.utils.ObjectUtils;

public class CheckUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /** Null, or an empty text, collection, map or array. */
    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }

    public static boolean isNotEmpty(Object object) {
        return !ObjectUtils.isEmpty(object);
    }

    /**
     * Accepts any object, not only collections, and answers exactly as isNotEmpty.
     */
    public static boolean hasElements(Object collection) {
        return !ObjectUtils.isEmpty(collection);
    }
}
