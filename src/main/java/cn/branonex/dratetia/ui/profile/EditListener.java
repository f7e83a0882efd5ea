package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.ui.setting.ProfileEditPersonInfoActivity;

/** The own detail page's edit button: the edit screen with the user shown, reloaded on its return (100). */
class EditListener implements View.OnClickListener {

    private final ProfileDetailActivity activity;

    EditListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProfileEditPersonInfoActivity.class);
        intent.putExtra("extra_userinfo", activity.userInfo);
        activity.startActivityForResult(intent, 100);
    }
}
