package com.dratetia.support.ad.utils.visibility;

/**
 * An ad view coming on screen enough to count as seen, and leaving it.
 */
public interface VisibilityListener {
    void onVisible();

    void onInvisible();
}
