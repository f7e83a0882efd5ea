package com.dratetia.libraries.clui.scroll;

/**
 * A list under a shared header that a {@link ScrollController} moves the header for.
 */
public interface ScrollableChild {

    /**
     * The header position (its translation, 0 or below) now applied, as the list's new reference.
     */
    void setLastHeaderY(float lastHeaderY);

    /**
     * Moves the list so that it lines up with the header's current position.
     */
    void syncWithHeader();

    /**
     * @param distance the distance the list has just scrolled
     * @param offset   the header's current translation
     * @return how far the header is to be scrolled up, or null to leave it where it is
     */
    ScrollResult requestScroll(float distance, float offset);
}
