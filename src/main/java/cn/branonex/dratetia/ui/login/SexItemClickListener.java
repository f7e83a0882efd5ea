/*
 * Stores the sex chosen in the dialog on the fill-info screen and shows its label.
 */
package cn.branonex.dratetia.ui.login;

import android.content.DialogInterface;

/** The sex picked in the dialog: 0 女, 1 男. */
class SexItemClickListener implements DialogInterface.OnClickListener {

    private final FillUserInfoActivity activity;

    SexItemClickListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked item's index. It is both the stored value and the index into
        // sexOptions, so the two must stay in the same order.
        activity.sex = which;
        activity.sexText.setText(activity.sexOptions[which]);
    }
}
