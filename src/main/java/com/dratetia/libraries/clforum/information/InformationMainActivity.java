/*
 * Hosts the information main screen. init looks up the headline operation view and adds a forum
 * fragment, built from the "id" extra, to the container. The headline is paused and resumed with
 * the activity, and back first returns a landscape screen to portrait.
 */
package com.dratetia.libraries.clforum.information;

import android.content.pm.ActivityInfo;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.dratetia.libraries.clforum.ClForumBaseActivity;
import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.libraries.clforum.ForumFragments;
import com.dratetia.support.cloperationview.OperationView;

/**
 * 资讯主页面
 */
public class InformationMainActivity extends ClForumBaseActivity {

    private OperationView headlineView;

    @Override
    public int getLayoutId() {
        return ClForumResources.Layout.clforum_activity_information_main;
    }

    @Override
    public void init() {
        headlineView = (OperationView) findViewById(ClForumResources.Id.operationHeadline);
        FragmentTransaction m = getSupportFragmentManager().beginTransaction();
        // The fragment is added on each init call, with true and the "id" extra, which may be null
        // when the intent lacks it.
        m.add(ClForumResources.Id.container, ForumFragments.newInstance(true, getIntent().getStringExtra("id")));
        m.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (headlineView != null) {
            headlineView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (headlineView != null) {
            headlineView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait, so a second back press is needed to leave
        // the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
