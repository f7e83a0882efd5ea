package com.dratetia.support.clsan;

import java.util.List;

import g.g.a.p;

/**
 * Hears the scanner (BarcodeCallback): a decoded barcode, the points a decoder is following, a
 * recognised plate, and a picture taken.
 */
public interface b {

    default void a(c result) {
    }

    default void a(List<p> resultPoints) {
    }

    default void a(com.jinpin_tech.a carplate) {
    }

    default void a(byte[] picData) {
    }
}
