package com.dratetia.libraries.clui.dialog;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

/**
 * Hands out alert dialog builders; with, create, newBuilder and from are the names callers use.
 * The builders are appcompat's of the app's activities: support-v7's dialog cannot be laid out
 * beside them.
 */
public class AlertDialogBuilder {

    public static AlertDialog.Builder with(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder create(Context context) {
        return with(context);
    }

    public static AlertDialog.Builder newBuilder(Context context) {
        return with(context);
    }

    public static AlertDialog.Builder from(Context context) {
        return with(context);
    }
}
