/*
 * Acts on a tap in the more menu of another user's profile page. The menu always closes first,
 * then the chosen action runs against the activity's current userId.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;

import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;
import cn.branonex.dratetia.widget.dialog.BottomMenuDialog;

/** The more menu's rows: 0 edits the remark (the user is read again when it returns, 10001), 1 unfollows, 2 blocks or unblocks. */
class MoreMenuClickListener implements BottomMenuDialog.OnItemClickListener {

    private final ProfileTimelineActivity activity;

    MoreMenuClickListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // The menu is dismissed before the null check, so it closes even when the user is not
        // loaded yet and nothing else happens.
        activity.moreMenu.dismiss();
        if (activity.userInfo == null) {
            return;
        }
        if (position == 0) {
            Intent intent = new Intent(activity, UpdateUserInfoActivity.class);
            intent.putExtra("userid", activity.userId);
            intent.putExtra("content", CustomApplication.getRemark(activity.userId));
            intent.putExtra("type", 5);
            activity.startActivityForResult(intent, 10001);
        } else if (position == 1) {
            activity.unfollowUser(activity.userId);
        } else if (activity.userInfo.getIs_ignore() == 1) {
            activity.unblockUser(activity.userId);
        } else {
            activity.blockUser(activity.userId);
        }
    }
}
