package com.dratetia.libraries.clui.text.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.dratetia.libraries.clui.text.EmojiconDrawableCache;

/**
 * Puts the app's emoji pictures into a text: each emoji that has a picture gets an image span of
 * the given size over its chars.
 */
public class EmojiHelper {

    public static String getEmojiName(Context context, String emoji) {
        return EmojiconHandler.getDrawableName(context, emoji);
    }

    public static void addEmojis(Context context, Spannable text, int size) {
        addEmojis(context, text, size, 0, -1, false);
    }

    /**
     * Scans length chars from start (all of the text when length is -1); with useSystemDefault
     * the text is left to the system font.
     */
    public static void addEmojis(Context context, Spannable text, int size, int start, int length, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int end = length < 0 || start + length > text.length() ? text.length() : start + length;
        for (ImageSpan old : text.getSpans(start, end, EmojiSpan.class)) {
            text.removeSpan(old);
        }
        int i = Math.max(0, start);
        while (i < end) {
            int cp = Character.codePointAt(text, i);
            int n = Character.charCount(cp);
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF)) {
                String name = EmojiconHandler.getDrawableName(context, new String(Character.toChars(cp)));
                Drawable d = name == null ? null : EmojiconDrawableCache.getInstance().getDrawable(name);
                if (d != null) {
                    d.setBounds(0, 0, size, size);
                    text.setSpan(new EmojiSpan(d), i, i + n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += n;
        }
    }

    static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable d) {
            super(d, DynamicDrawableSpan.ALIGN_BOTTOM);
        }
    }
}
