package cn.branonex.dratetia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast; a null context shows nothing.
 */
public class ToastHelper {

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }
}
