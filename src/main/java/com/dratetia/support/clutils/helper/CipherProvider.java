package com.dratetia.support.clutils.helper;

import javax.crypto.Cipher;

/**
 * The cipher that opens the app's encrypted config. Its key is the app's own secret and is not
 * part of these sources, so there is no cipher: callers then leave the content unread.
 */
public class CipherProvider {

    public static Cipher getCipher() {
        return null;
    }
}
