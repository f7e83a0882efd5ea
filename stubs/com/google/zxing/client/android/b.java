package com.google.zxing.client.android;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import com.google.zxing.BarcodeFormat;

/**
 * The obfuscated name of the barcode scanner's DecodeFormatManager (format groups); d is the
 * QR code group.
 */
public final class b {

    public static final Set<BarcodeFormat> d = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private b() {
    }
}
