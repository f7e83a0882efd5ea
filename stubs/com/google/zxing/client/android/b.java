package com.google.zxing.client.android;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import g.g.a.a;

/**
 * The obfuscated name of the barcode scanner's DecodeFormatManager (format groups); d is the
 * QR code group.
 */
public final class b {

    public static final Set<a> d = Collections.unmodifiableSet(EnumSet.of(a.QR_CODE));

    private b() {
    }
}
