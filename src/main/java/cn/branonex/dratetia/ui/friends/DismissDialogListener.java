/*
 * Dialog button listener that dismisses the clicked dialog and then finishes the
 * ShareDialogActivity passed to its constructor.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ShareDialogActivity owner;

    DismissDialogListener(ShareDialogActivity shareDialogActivity) {
        owner = shareDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.finish();
    }
}
