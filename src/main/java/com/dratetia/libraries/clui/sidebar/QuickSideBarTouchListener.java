package com.dratetia.libraries.clui.sidebar;

/**
 * Hears the letter under the finger on a QuickSideBarListView, and when to show the big letter.
 */
public interface QuickSideBarTouchListener {

    /** The letter, its index in the bar and the finger's y in the bar. */
    void onLetterTouched(char letter, int index, float y);

    void setTipVisible(boolean visible);
}
