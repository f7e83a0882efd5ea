/*
 * Hosts FragmentFriends inside the container view of its layout, replacing any fragment already
 * there once views are initialised.
 */
package cn.branonex.dratetia.ui.friends;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.ui.BaseActivity;

import com.google.android.material.R;

public class FriendsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.activity_friends;
    }

    @Override
    protected void initViews() {
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        // R here is the Material library's class imported above, so the container id comes from
        // it, while the layout id uses the app's R.
        transaction.replace(R.id.container, FragmentFriends.newInstance());

        transaction.commit();
    }

    @Override
    public void onClick(View v) {

    }

}
