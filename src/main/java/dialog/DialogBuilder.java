package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialogs (androidx AlertDialog), built the way the settings and profile forms ask. */
public final class DialogBuilder {

    private DialogBuilder() {
    }

    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder create(Context context) {
        return newBuilder(context);
    }
}
