package cn.branonex.dratetia.ui.setting;

import android.content.Context;
import android.content.Intent;

import cn.branonex.dratetia.ui.profile.DefaultAvatarActivity;
import cn.branonex.dratetia.widget.dialog.BottomMenuDialog;

/**
 * The avatar menu of the edit screen: 0 takes a photo, 1 picks one from the album, 2 opens the
 * designers' avatars, whose choice comes back as result 61002.
 */
class AvatarMenuItemListener implements BottomMenuDialog.OnItemClickListener {

    private final ProfileEditPersonInfoActivity activity;
    private final Context context;
    private final BottomMenuDialog dialog;

    AvatarMenuItemListener(ProfileEditPersonInfoActivity activity, Context context, BottomMenuDialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            activity.photoHelper.takePhoto();
        } else if (position == 1) {
            activity.photoHelper.pickPhoto();
        } else if (position == 2) {
            activity.startActivityForResult(new Intent(context, DefaultAvatarActivity.class), 61002);
        }
        dialog.dismiss();
    }
}
