package com.dratetia.libraries.clui.scroll;

import com.dratetia.libraries.clui.header.HeaderHeightProvider;

/**
 * The host of a header shared by several lists (one per page): the lists register with it and
 * report their scrolls, and it moves the header. Its lists start with a spacer as high as the
 * header, which they read from it as their HeaderHeightProvider.
 */
public interface ScrollController extends HeaderHeightProvider {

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
