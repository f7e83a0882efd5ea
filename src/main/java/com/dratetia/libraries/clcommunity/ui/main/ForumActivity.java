/*
 * Hosts the recommendation screen in a single fragment container under a fixed title.
 */
package com.dratetia.libraries.clcommunity.ui.main;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;

/**
 * 论坛主界面
 */
public class ForumActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_single;
    }

    @Override
    protected void initData() {
        setTitle("社区精选");
        // The fragment is added only when the container is empty, so a fragment the manager
        // restores after recreation is not added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentRecommendMain main = FragmentRecommendMain.newInstance();
            transaction.add(R.id.fragment_container, main);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
