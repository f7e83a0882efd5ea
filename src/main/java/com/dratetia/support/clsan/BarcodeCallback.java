package com.dratetia.support.clsan;

import java.util.List;

import com.google.zxing.ResultPoint;

/**
 * Hears the scanner: a decoded barcode, the points a decoder is following, a
 * recognised plate, and a picture taken.
 */
public interface BarcodeCallback {

    default void barcodeResult(BarcodeResult result) {
    }

    default void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    default void carplateResult(com.jinpin_tech.a carplate) {
    }

    default void pictureTaken(byte[] picData) {
    }
}
