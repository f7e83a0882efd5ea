/*
 * Show packs the permissions and the optional message into the fragment's arguments before showing
 * it. onCreateDialog reads them back to build an AlertDialog. The listener is held in a field set
 * after show, and only the positive button calls it.
 */
package com.dratetia.module.base.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Tells the user why the app asks for permissions before the system asks: a dialog naming them;
 * its button goes to the listener (which then asks the system).
 */
public class PermissionsDescriptionDialog extends DialogFragment {

    /**
     * Implemented by the caller, which makes the system permission request when notified.
     */
    public interface Listener {
        void onClicked();
    }

    private static final String ARG_PERMISSIONS = "permissions";
    private static final String ARG_MESSAGE = "message";

    /**
     * Not part of the arguments, so it is held only by this instance.
     */
    private Listener listener;

    /** Shows the dialog for the permissions; a null message names them. */
    public static PermissionsDescriptionDialog show(String[] permissions, String message, FragmentManager manager) {
        PermissionsDescriptionDialog dialog = new PermissionsDescriptionDialog();
        Bundle args = new Bundle();
        // Putting the values in the arguments lets the fragment manager rebuild the dialog from
        // them when it recreates the fragment.
        args.putStringArray(ARG_PERMISSIONS, permissions);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.show(manager, "PermissionsDescriptionDialog");
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments count as no message, so the text is built from the permissions
        // instead.
        String message = args == null ? null : args.getString(ARG_MESSAGE);
        if (message == null) {
            // The built text is a fixed heading followed by one line per permission.
            StringBuilder sb = new StringBuilder("需要以下权限才能继续：");
            // Null permissions leave only the heading.
            String[] permissions = args == null ? null : args.getStringArray(ARG_PERMISSIONS);
            if (permissions != null) {
                for (String p : permissions) {
                    // Keeps what follows the last dot. For "android.permission.CAMERA" that is
                    // "CAMERA". With no dot, lastIndexOf gives -1, plus 1 is 0, so the whole
                    // string is kept.
                    sb.append('\n').append(p.substring(p.lastIndexOf('.') + 1));
                }
            }
            message = sb.toString();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("权限说明")
                .setMessage(message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the button only closes the dialog.
                        if (listener != null) {
                            listener.onClicked();
                        }
                    }
                })
                .create();
    }
}
