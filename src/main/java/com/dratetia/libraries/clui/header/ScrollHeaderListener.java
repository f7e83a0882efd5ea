package com.dratetia.libraries.clui.header;

import com.dratetia.libraries.clui.scroll.ScrollController;
import com.dratetia.libraries.clui.scroll.ScrollableChild;

/**
 * A screen whose header is shared by the lists of its pages: each list registers a
 * {@link ScrollHeaderHelper} under its page index and reports its scrolls through
 * {@link #onScroll}. It is the {@link ScrollController} the lists are given.
 */
public interface ScrollHeaderListener extends ScrollController {

    /**
     * The header's current translation (0 or below).
     */
    float getHeaderOffset();

    /**
     * How far the header scrolls: the height of the spacer the lists start with.
     */
    float getScrollRange();

    void onScroll(float dy, int position);

    void registerHeader(Object who, ScrollHeaderHelper controller);

    @Override
    default float getHeaderHeight() {
        return getScrollRange();
    }

    @Override
    default float getHeaderY() {
        return getHeaderOffset();
    }

    @Override
    default void onScrolled(int dy, int position) {
        onScroll(dy, position);
    }

    @Override
    default void addScrollableChild(int position, ScrollableChild child) {
        registerHeader(position, new ScrollHeaderHelper(child));
    }
}
