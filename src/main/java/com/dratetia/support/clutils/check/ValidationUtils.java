/*
 * Null and emptiness checks for any object; notEmpty is the negation of ObjectUtils.isEmpty.
 */
package com.dratetia.support.clutils.check;

import com.dratetia.support.clutils.utils.ObjectUtils;

public class ValidationUtils {

    public static boolean notNull(Object object) {
        return object != null;
    }

    public static boolean notEmpty(Object object) {
        return !ObjectUtils.isEmpty(object);
    }
}
