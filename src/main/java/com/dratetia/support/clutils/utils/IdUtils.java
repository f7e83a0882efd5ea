package com.dratetia.support.clutils.utils;

public class IdUtils {

    /** A stored row's id: set and above 0. */
    public static boolean isValid(Long id) {
        return id != null && id > 0;
    }

    public static boolean isValid(Integer id) {
        return id != null && id > 0;
    }

    /** A server id: some text other than "0". */
    public static boolean isValid(String id) {
        return id != null && id.length() > 0 && !"0".equals(id);
    }
}
