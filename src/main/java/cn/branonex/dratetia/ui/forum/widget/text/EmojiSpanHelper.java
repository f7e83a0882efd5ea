/*
 * Forwards every call to EmojiHelper.addEmojis; the overloads differ only in whether a range and
 * the system-default flag are passed on.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.content.Context;
import android.text.Spannable;

import com.dratetia.libraries.clui.text.emoji.EmojiHelper;

/** Turns emoji codes in the forum's texts into emoji pictures (the UI kit's EmojiHelper). */
public class EmojiSpanHelper {

    public static void addEmojis(Context context, Spannable text, int size) {
        EmojiHelper.addEmojis(context, text, size);
    }

    public static void addEmojis(Context context, Spannable text, int size, int start, int length, boolean useSystemDefault) {
        EmojiHelper.addEmojis(context, text, size, start, length, useSystemDefault);
    }

    public static void addEmojis(Context context, Spannable text, int size, boolean useSystemDefault) {
        // Covers the whole text: start 0 and length text.length(), e.g. 0 and 12 for a
        // 12-character text.
        EmojiHelper.addEmojis(context, text, size, 0, text.length(), useSystemDefault);
    }

    /**
     * Same call as the range overload above, under a name that says a range is meant.
     */
    public static void addEmojisInRange(Context context, Spannable text, int size, int start, int length, boolean useSystemDefault) {
        EmojiHelper.addEmojis(context, text, size, start, length, useSystemDefault);
    }
}
