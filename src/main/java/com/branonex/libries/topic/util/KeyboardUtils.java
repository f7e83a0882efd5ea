/*
 * showKeyboard and showSoftInput do the same thing: they make the view focusable, give it focus,
 * then ask the input method service for the keyboard. hideSoftInput closes it by the view's window
 * token.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows the soft keyboard for an editor. */
public class KeyboardUtils {

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The input method honours showSoftInput only for the view that holds focus, so focus must
        // come first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
