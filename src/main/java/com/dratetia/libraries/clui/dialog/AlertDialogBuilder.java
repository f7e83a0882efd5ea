package com.dratetia.libraries.clui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Hands out alert dialog builders; with, create, newBuilder and from are the names callers use.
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
