package com.dratetia.support.clutils.b;

import com.dratetia.support.clutils.utils.Logger;

/**
 * Obfuscated name under which some callers ask whether debugging is on (Logger.isDebug).
 */
public class o {

    public static boolean b() {
        return Logger.isDebug();
    }
}
