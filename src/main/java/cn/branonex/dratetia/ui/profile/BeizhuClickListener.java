package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;

/** The remark row: the remark of the user shown, edited as the more page edits it (type 5). */
class BeizhuClickListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;

    BeizhuClickListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UpdateUserInfoActivity.class);
        intent.putExtra("userid", activity.userId);
        intent.putExtra("content", CustomApplication.getRemark(activity.userId));
        intent.putExtra("type", 5);
        activity.startActivityForResult(intent, 100);
    }
}
