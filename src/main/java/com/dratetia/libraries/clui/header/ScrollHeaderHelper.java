package com.dratetia.libraries.clui.header;

import com.dratetia.libraries.clui.scroll.ScrollResult;
import com.dratetia.libraries.clui.scroll.ScrollableChild;

/**
 * The host's handle on one list under its header.
 */
public class ScrollHeaderHelper {
    private final ScrollableChild child;

    public ScrollHeaderHelper(ScrollableChild child) {
        this.child = child;
    }

    /**
     * @param dy           the distance the list has just scrolled
     * @param headerOffset the header's current translation
     * @return the header's new scroll, or null to leave it where it is
     */
    public ScrollOffset computeOffset(float dy, float headerOffset) {
        ScrollResult result = child.requestScroll(dy, headerOffset);
        if (result == null) {
            return null;
        }
        ScrollOffset offset = new ScrollOffset();
        offset.offset = result.scrollY;
        return offset;
    }

    /**
     * Lines a list that is not the current page up with the header again.
     */
    public void reset() {
        child.syncWithHeader();
    }

    public void setLastHeaderY(float lastHeaderY) {
        child.setLastHeaderY(lastHeaderY);
    }
}
