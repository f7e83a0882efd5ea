package com.dratetia.libraries.clui.text.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Typing and cutting texts that hold emoji.
 */
public class EmojiUtils {

    /** Puts the emoji in place of the selection (or at the cursor). */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes what is before the cursor as a delete key would (a whole emoji at once). */
    public static void backspace(EditText editText) {
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    /** The chars start..end, moved inward where an edge would split an emoji's two chars. */
    public static String substring(CharSequence text, int start, int end) {
        String s = text.toString();
        end = Math.min(end, s.length());
        start = Math.max(0, Math.min(start, end));
        if (start > 0 && start < s.length() && Character.isLowSurrogate(s.charAt(start)) && Character.isHighSurrogate(s.charAt(start - 1))) {
            start++;
        }
        if (end > start && end < s.length() && Character.isHighSurrogate(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, Math.max(start, end));
    }

    /** Puts the emoji pictures into the text at the given size. */
    public static void replaceEmoji(Context context, Spannable text, int size) {
        EmojiHelper.addEmojis(context, text, size);
    }
}
