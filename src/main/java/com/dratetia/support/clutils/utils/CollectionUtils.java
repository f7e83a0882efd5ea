/*
 * Emptiness checks for collections where null counts as empty; isNullOrEmpty is the same test as
 * isEmpty, and isNotEmpty is its negation.
 */
package com.dratetia.support.clutils.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
