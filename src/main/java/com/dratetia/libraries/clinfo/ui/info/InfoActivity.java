/*
 * Shows one topic's information in a single-page ViewPager under a toolbar titled from the
 * launching Intent. start() puts the name and topic id into extras, initViews() reads them into
 * fields, and the adapter reads those fields when building its only fragment.
 * onConfigurationChanged() hides the bottom bar and goes fullscreen in landscape, and shows the
 * bar again in portrait.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.DensityUtils;

public class InfoActivity extends ClInfoBaseActivity{
    private
    ViewPager viewPager;
    private String topicId;
    private String title;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape and portrait change nothing here before the base class
        // handles the change.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                bottomBar.setVisibility(View.GONE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                bottomBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 19) {
                    // The mask also covers FLAG_FULLSCREEN, so this call both sets the translucent
                    // status bar and clears the fullscreen flag left from landscape.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                else {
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
        // topicId and title must be read before the adapter below is created, because its
        // getItem() uses both fields.
        topicId = getIntent().getStringExtra("id");
        initToolbar();
        viewPager = findViewById(R.id.vpContent);
        viewPager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
    }


    public static void start(Context context, String name, String topicId) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", topicId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {

    }

    private class InfoPagerAdapter extends FragmentPagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position is ignored because getCount() is 1; the fragment receives topicId, title, 0
            // and 48dp converted with DensityUtils.dpToPx.
            return FragmentInformation.newInstance(topicId, title, 0, DensityUtils.dpToPx(48.0F));
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-instantiate the page on
            // notifyDataSetChanged() instead of keeping it in place.
            return POSITION_NONE;
        }
    }
}
