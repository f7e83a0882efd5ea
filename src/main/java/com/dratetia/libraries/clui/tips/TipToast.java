/*
 * Shows short toasts centered on the screen through the three-argument show. The other methods
 * pass the text on, with Toast.LENGTH_SHORT unless a duration is given, so success, warning and
 * error toasts look exactly alike.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages in the middle of the screen. Empty texts show nothing.
 */
public class TipToast {

    public static void show(Context context, CharSequence text, int duration) {
        // A null context, or a null or empty text, returns before any toast is made.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The toast is built on the application context, so an Activity passed in is never the
        // toast's own context.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        // Gravity.CENTER with offsets 0, 0 puts the toast in the middle instead of at its default
        // place near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /** Obfuscated name of show. */
    public static void b(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTip(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showSuccess(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWarning(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }
}
