package com.dratetia.libraries.clui.header;

/**
 * How far the header is to be scrolled up (0 = fully shown).
 */
public class ScrollOffset {
    public float offset;
}
