package cn.branonex.dratetia.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's plain choice and message dialogs.
 */
public class DialogUtils {

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
