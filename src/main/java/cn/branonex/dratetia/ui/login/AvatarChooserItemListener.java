/*
 * Runs the avatar source chosen in the dialog on the fill-info screen, then closes the dialog.
 */
package cn.branonex.dratetia.ui.login;

import android.content.Intent;

import cn.branonex.dratetia.ui.profile.DefaultAvatarActivity;
import cn.branonex.dratetia.widget.dialog.ItemListDialog;

/** The avatar chooser: take a photo, import one from the album, or pick a designer's work (61002). */
class AvatarChooserItemListener implements ItemListDialog.OnItemClickListener {

    private final FillUserInfoActivity activity;
    private final ItemListDialog dialog;

    AvatarChooserItemListener(FillUserInfoActivity activity, ItemListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            activity.photoTaker.takePhoto();
        } else if (position == 1) {
            activity.photoTaker.pickImage();
        } else if (position == 2) {
            // The screen must handle the result under request code 61002 for the chosen avatar to
            // be used.
            activity.startActivityForResult(new Intent(activity, DefaultAvatarActivity.class), 61002);
        }
        // The dialog closes for every position, including any beyond the three handled.
        dialog.dismiss();
    }
}
