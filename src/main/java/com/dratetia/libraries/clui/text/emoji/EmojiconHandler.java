package com.dratetia.libraries.clui.text.emoji;

import android.content.Context;

import com.dratetia.libraries.clui.text.EmojiconDrawableCache;

/**
 * Finds the app's picture for an emoji: a drawable named emoji_ plus the code point in hex
 * (emoji_1f600). Emoji without a picture are drawn by the system font.
 */
public class EmojiconHandler {

    /** The drawable's name, or null when the app has no picture for this emoji. */
    public static String getDrawableName(Context context, String emoji) {
        if (context == null || emoji == null || emoji.isEmpty()) {
            return null;
        }
        EmojiconDrawableCache.getInstance().init(context);
        String name = "emoji_" + Integer.toHexString(emoji.codePointAt(0));
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? name : null;
    }
}
