package com.dratetia.libraries.clui.text.emoji;

/**
 * The fifth page of the emoji panel: travel and places.
 */
public class FifthEmojiGroup {
    public static final Emojicon[] ICONS = Emojicon.range(0x1F680, 0x1F6C5);
}
