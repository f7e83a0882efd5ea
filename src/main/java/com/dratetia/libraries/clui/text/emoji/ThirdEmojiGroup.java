package com.dratetia.libraries.clui.text.emoji;

/**
 * The third page of the emoji panel: food and drink.
 */
public class ThirdEmojiGroup {
    public static final Emojicon[] ICONS = Emojicon.range(0x1F345, 0x1F37C);
}
