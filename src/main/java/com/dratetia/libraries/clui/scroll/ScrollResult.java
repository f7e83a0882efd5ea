package com.dratetia.libraries.clui.scroll;

/**
 * The answer of a {@link ScrollableChild} to a scroll request: how far the shared header is
 * scrolled up (0 = fully shown).
 */
public class ScrollResult {
    public float scrollY;
}
