package com.dratetia.libraries.clui.scroll;

/**
 * The host of a header shared by several lists (one per page): the lists register with it and
 * report their scrolls, and it moves the header.
 */
public interface ScrollController {

    /**
     * The height of the header the lists scroll under.
     */
    float getHeaderHeight();

    /**
     * The header's current translation (0 or below).
     */
    float getHeaderY();

    void onScrolled(int dy, int position);

    void addScrollableChild(int position, ScrollableChild child);
}
