package com.branonex.libries.topic.util;

import android.content.Context;
import android.view.View;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.support.config.ConfigManager;
import com.branonex.libries.topic.widget.SendMsgView;

/**
 * Connects the composer's editors to its bottom bar (SendMsgView): the focused editor takes the
 * emoji panel and decides which bar items show, and the @ badge follows the editor's mentions.
 * The bar's item mask can be set from the remote config ("send_keyboard_mask").
 */
public class KeyboardHeightUtil {

    private final SendMsgView msgView;

    public KeyboardHeightUtil(SendMsgView msgView) {
        this.msgView = msgView;
    }

    /** The configured item mask, or -1 when none is set. */
    public static int getTypeMask(Context context) {
        String value = ConfigManager.getInstance().getString("send_keyboard_mask");
        if (value == null || value.trim().isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void onEditTextFocused(RichEditText editText, int mask) {
        msgView.setEditTextForEmotion(editText);
        msgView.setFocusView(editText);
        msgView.setType(mask);
    }

    public void updateAtCount(int count) {
        msgView.getAtNum().setText(String.valueOf(count));
        msgView.getAtNum().setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
