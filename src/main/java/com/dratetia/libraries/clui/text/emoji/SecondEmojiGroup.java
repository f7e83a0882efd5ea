package com.dratetia.libraries.clui.text.emoji;

/**
 * The second page of the emoji panel: nature and weather.
 */
public class SecondEmojiGroup {
    public static final Emojicon[] ICONS = Emojicon.range(0x1F300, 0x1F32C);
}
