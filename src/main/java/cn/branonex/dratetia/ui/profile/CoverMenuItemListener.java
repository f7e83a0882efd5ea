package cn.branonex.dratetia.ui.profile;

import cn.branonex.dratetia.widget.dialog.BottomMenuDialog;

/** The cover menu's one row, change the cover: the album opens for a picture. */
class CoverMenuItemListener implements BottomMenuDialog.OnItemClickListener {

    private final ProfileTimelineActivity activity;
    private final BottomMenuDialog dialog;

    CoverMenuItemListener(ProfileTimelineActivity activity, BottomMenuDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        dialog.dismiss();
        activity.activityResultHelper.pickPhoto();
    }
}
