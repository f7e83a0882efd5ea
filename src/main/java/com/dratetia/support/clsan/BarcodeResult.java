package com.dratetia.support.clsan;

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

    public g.g.a.a getBarcodeFormat() {
        return g.g.a.a.of(result.getBarcodeFormat());
    }

    public String getText() {
        return result.getText();
    }

    @Override
    public String toString() {
        return result.getText();
    }
}
