package com.dratetia.libraries.clui.text.emoji;

/**
 * The first page of the emoji panel: faces.
 */
public class FirstEmojiGroup {
    public static final Emojicon[] ICONS = Emojicon.range(0x1F600, 0x1F64F);
}
