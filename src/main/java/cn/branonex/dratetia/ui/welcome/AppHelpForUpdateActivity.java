/*
 * Runs the same swipeable help guide as the first-run version, with pageCount pages of update help
 * fragments and an icon indicator. The help button, or a drag from the second-to-last page, calls
 * goNext, which with extra_from 0 stores the app code and opens MainActivity or UserLabelActivity.
 * The fragment's button calls goMain, which checks login through LoginGuard before opening
 * MainActivity. Scroll and selection events go to any listener held for the current page index,
 * and finishing clears that list.
 */
package cn.branonex.dratetia.ui.welcome;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.MainActivity;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.profile.UserLabelActivity;
import cn.branonex.dratetia.ui.profile.utils.UserLabelManager;
import cn.branonex.dratetia.utils.IntentHelper;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;

import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppHelpForUpdateActivity extends BaseActivity {


    private IconPageIndicator indicator;
    private ViewPager viewPager;
    private View helpButton;

    /**
     * From the extra_from extra; 0, the default, sends the user on to another screen after the
     * guide.
     */
    int from = 0;

    /**
     * Must not exceed the five entries of the fragments' image array, which the pages index by
     * number.
     */
    int pageCount = 5;

    /**
     * Looked up by page number; each entry is taken to serve the page of the same index.
     */
    private List<PageScrollListener> pageListeners = new ArrayList<PageScrollListener>(1);

    @Override
    public void finish() {
        super.finish();
        // Cleared after finish so no more events are forwarded.
        pageListeners.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_view_pager;
    }

    @Override
    protected void initViews() {

        from = getIntent().getIntExtra("extra_from", 0);

        helpButton = findViewById(R.id.help_show_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (IconPageIndicator) findViewById(R.id.indicator);
        indicator.setInterval(DensityUtils.dpToPxFloat(2.0F));
        // Keeps the four other pages alive beside the current one, so no page fragment is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new DummyAdapter(getSupportFragmentManager()));
        // 设置分割线宽度
        int marginPx = 0;

        viewPager.setPageMargin(marginPx);
        indicator.setViewPager(viewPager);

        // Goes on the indicator, which after setViewPager receives the pager's events and passes
        // them on.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set on the first qualifying drag so that later frames do not call goNext again.
            boolean scrolledToEnd = false;
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int pageIndex, float arg1, int arg2) {
                //如果是最后一页上拉
                if (pageIndex == pageCount - 2) {
                    // With pageCount 5, pageIndex 3 and more than 10 pixels of drag means the user
                    // is pulling toward the last page, which ends the guide.
                    if (arg2>10 ) {//要用参数来控制拖动的距离
                        if(scrolledToEnd){
                            return;
                        }
                        scrolledToEnd = true;
                        goNext();
                    }
                }

                // The size check keeps the index in range; a page without a listener is skipped.
                if (pageListeners.size() >= pageIndex + 1) {
                    pageListeners.get(pageIndex).onPageScrolled(pageIndex, arg1, arg2);
                }
            }

            @Override
            public void onPageSelected(int pageIndex) {
                if (pageListeners.size() >= pageIndex + 1) {
                    pageListeners.get(pageIndex).onPageSelected(pageIndex);
                }
            }
        });
    }

    /**
     * 前往下一步的操作
     */
    public void goNext() {
        // With from 0, stores the app code and picks MainActivity when UserLabelManager returns
        // null labels, else UserLabelActivity with user_come_from set on this activity's intent;
        // other from values only animate and finish.
        if (from == 0) {
            CommonStatusPrefs.setWelcomeAppCode(this, ScreenUtils.getAppCode(this));
            if (UserLabelManager.INSTANCE.getLabels() == null) {
                IntentHelper.startActivityWithExtras(this, getIntent(), MainActivity.class);
            } else {
                Intent intent = getIntent();
                intent.putExtra("user_come_from", true);
                IntentHelper.startActivityWithExtras(this, intent, UserLabelActivity.class);
            }
        }
        overridePendingTransition(R.anim.common_dratetia_anim_fade_in, R.anim.common_dratetia_anim_fade_out_no_alpha);

        finish();
    }

    /**
     * Called from the update fragment's button; unlike goNext it goes through a login check.
     */
    public void goMain(){
        if (from == 0) {
            CommonStatusPrefs.setWelcomeAppCode(AppHelpForUpdateActivity.this, ScreenUtils.getAppCode(AppHelpForUpdateActivity.this));

            // The check returns a flag and also takes a callback; both a true result and
            // onLoginSuccess start MainActivity in a new task with the same fade.
            boolean loginSuccess = LoginGuard.getInstance().checkLoginWithCallback(AppHelpForUpdateActivity.this, new LoginGuard.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    Intent intent = new Intent(AppHelpForUpdateActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.common_dratetia_anim_fade_in, R.anim.common_dratetia_anim_fade_out_no_alpha);
                }
            });
            if(loginSuccess){
                Intent intent = new Intent(AppHelpForUpdateActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.common_dratetia_anim_fade_in, R.anim.common_dratetia_anim_fade_out_no_alpha);
            }
        }
        // Set again here so the fade also applies when from is not 0.
        overridePendingTransition(R.anim.common_dratetia_anim_fade_in, R.anim.common_dratetia_anim_fade_out_no_alpha);
        // Runs at once on every path, without waiting for the login callback.
        finish();
    }

    /**
     * Gives each position a FragmentAppHelpForUpdate and its indicator icon, using the activity's
     * pageCount.
     */
    public class DummyAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public DummyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getIconResId(int index) {
            // The last page gets 0 in place of the circle icon.
            return index == pageCount - 1 ? 0 : R.drawable.ic_circle;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentAppHelpForUpdate.newInstance(position);
        }
    }

}
