/*
 * Builds, shows and returns the dialog, so a caller can keep it to dismiss it later.
 */
package cn.branonex.dratetia.ui.friends.contacts;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** A question with 确定 / 取消: 确定 runs the listener, 取消 only closes. */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    public static AlertDialog show(Context context, CharSequence message, final View.OnClickListener onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", (d, which) -> {
                    if (onConfirm != null) {
                        // The listener is called with null in place of a view, so it must not use
                        // its argument.
                        onConfirm.onClick(null);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        return dialog;
    }
}
