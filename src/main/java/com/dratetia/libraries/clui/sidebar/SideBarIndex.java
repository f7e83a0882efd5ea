package com.dratetia.libraries.clui.sidebar;

/**
 * A list adapter that tells the side bar where a letter's rows start.
 */
public interface SideBarIndex {

    /** The first row of the letter, or -1 when no row starts with it. */
    int getPositionForLetter(char letter);

    default int getLetterPosition(char letter) {
        return getPositionForLetter(letter);
    }
}
