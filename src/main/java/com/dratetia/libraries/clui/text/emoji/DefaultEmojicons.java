package com.dratetia.libraries.clui.text.emoji;

/**
 * The emoji that the panel offers before any group is chosen: the faces.
 */
public class DefaultEmojicons {
    public static final Emojicon[] DATA = FirstEmojiGroup.ICONS;
}
