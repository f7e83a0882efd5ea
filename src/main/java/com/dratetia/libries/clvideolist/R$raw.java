/*
 * Holds int identifiers for four raw resources, usable with Resources.openRawResource.
 */
package com.dratetia.libries.clvideolist;

public final class R$raw {
    public static final int hudson = 0x7f0f0001;
    public static final int inkwell = 0x7f0f0002;
    public static final int lomo = 0x7f0f0003;
    public static final int sierra = 0x7f0f0004;

    private R$raw() {}
}
