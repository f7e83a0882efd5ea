/*
 * Hosts the vote list screen: it sets the toolbar, enables back navigation and shows a
 * FragmentVoteMe in content_view.
 */
package cn.branonex.dratetia.ui.message;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class VoteMeActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_me;
    }

    @Override
    protected void initViews() {
        getToolbar2().setTitle("");

        setBackNavigation();

        FragmentManager manager = getSupportFragmentManager();
        // replace runs on every initViews call, so any fragment already in content_view, including
        // one restored after recreation, is swapped for a fresh instance.
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_view, FragmentVoteMe.newInstance());
        ft.commit();
    }

    @Override
    public void onClick(View v) {

    }
}
