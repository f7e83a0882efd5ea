/*
 * Runs null and emptiness checks that accept any object, telling text, collections, maps and
 * arrays apart by type.
 */
package com.dratetia.support.clutils.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Same test as isNotNull; it does not look at contents.
     */
    public static boolean isValid(Object object) {
        return object != null;
    }

    /** Null, or an empty text, collection, map or array. */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Reflection handles primitive arrays too: new int[0] is empty and new int[]{0} is not.
        // Objects of any other type are never empty.
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /** A text that holds more than blanks. */
    public static boolean hasContent(CharSequence text) {
        // trim removes characters up to the space character, so "  \n" has no content while " a "
        // does.
        return text != null && text.toString().trim().length() > 0;
    }
}
