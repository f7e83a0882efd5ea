/*
 * Hosts the reply list screen: it sets up the toolbar and back navigation, then places a
 * FragmentReplyMe into the container.
 */
package cn.branonex.dratetia.ui.message;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.ui.BaseActivity;

import com.google.android.material.R;

public class ReplyMeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.activity_reply_me;
    }

    @Override
    protected void initViews() {
        getToolbar2().setTitle("");

        setBackNavigation();

        FragmentManager manager = getSupportFragmentManager();
        // The container id comes from the material library's R, while the layout comes from the
        // app's R. Adding only when the slot is empty keeps a restored fragment from being doubled
        // after recreation.
        if (manager.findFragmentById(R.id.container) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.container, FragmentReplyMe.newInstance());
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
