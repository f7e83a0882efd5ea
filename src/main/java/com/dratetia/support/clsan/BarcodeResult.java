/*
 * Wraps one ZXing Result and passes through its format and text; toString returns the same text as
 * getText, so a result can be printed or concatenated directly.
 */
package com.dratetia.support.clsan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * A decoded barcode: toString() is its text, getBarcodeFormat() its format.
 */
public class BarcodeResult {

    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    public String getText() {
        return result.getText();
    }

    @Override
    public String toString() {
        return result.getText();
    }
}
