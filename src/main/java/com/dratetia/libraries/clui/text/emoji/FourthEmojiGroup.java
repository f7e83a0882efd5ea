package com.dratetia.libraries.clui.text.emoji;

/**
 * The fourth page of the emoji panel: animals.
 */
public class FourthEmojiGroup {
    public static final Emojicon[] ICONS = Emojicon.range(0x1F400, 0x1F43C);
}
