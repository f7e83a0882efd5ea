/*
 * Shows the replies of the user whose id comes from the intent, inside a FragmentMyReply. The
 * title reads "mine" only when that id equals the logged-in uid, otherwise "TA's".
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.ui.profile.fragment.FragmentMyReply;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.google.android.material.R;

public class ProfileMyReplyActivity extends BaseListActivity {


    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.activity_profile_my_reply;
    }

    @Override
    protected void initViews() {
        String uid = getIntent().getStringExtra("profile_user_id");

        setBackNavigation();
        if (UserPrefs.getUid(this).equals(uid)) {
            getToolbar2().setTitle("我的回复");
        } else {
            getToolbar2().setTitle("TA的回复");
        }


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // This container id comes from the imported Material library R, not the app's R, which is
        // used only for the layout.
        fragmentTransaction.replace(R.id.container, FragmentMyReply.newInstance(uid));
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {

    }
}
