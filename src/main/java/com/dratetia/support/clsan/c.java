package com.dratetia.support.clsan;

import com.google.zxing.Result;

/**
 * A decoded barcode (BarcodeResult): toString() is its text, a() its format.
 */
public class c {

    private final Result result;

    public c(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public g.g.a.a a() {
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
