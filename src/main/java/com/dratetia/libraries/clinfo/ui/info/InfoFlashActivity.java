/*
 * Hosts a single FragmentFlashInfo page in a ViewPager under a toolbar titled from the Intent's
 * "name" extra, using the same layout as InfoActivity. initViews() reads the "name" and "id"
 * extras into fields, sets up the toolbar, then attaches the one-page adapter.
 * onConfigurationChanged() switches between a fullscreen landscape view without the bottom bar and
 * a portrait view with it.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

public class InfoFlashActivity extends ClInfoBaseActivity {
    private ViewPager         viewPager;
    private String topicId;
    private String title;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                bottomBar.setVisibility(View.GONE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                bottomBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 19) {
                    // Because the mask also covers FLAG_FULLSCREEN, this call clears the
                    // fullscreen flag set in landscape while turning on the translucent status
                    // bar.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                else {
                    // Before API 19 FLAG_FORCE_NOT_FULLSCREEN is set, which overrides the
                    // fullscreen flag left from landscape and keeps the status bar shown.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }

                break;
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.clinfo_activity_info;
    }

    @Override
    protected void initViews() {
        VoiceRecorder.getInstance().init(this);

        // 设置标题
        ClToolbar toolbar = findViewById(R.id.clinfo_navigationBar);
        title = getIntent().getStringExtra("name");
        toolbar.setTitle(title);
        topicId = getIntent().getStringExtra("id");
        initToolbar();
        viewPager = findViewById(R.id.vpContent);
        viewPager.setAdapter(new FlashPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {

    }

    private class FlashPagerAdapter extends FragmentPagerAdapter {

        public FlashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment is created with null and does not receive topicId or title; position is
            // ignored because there is only one page.
            return FragmentFlashInfo.newInstance(null);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE has the ViewPager re-instantiate the page on every
            // notifyDataSetChanged() call.
            return POSITION_NONE;
        }
    }
}
