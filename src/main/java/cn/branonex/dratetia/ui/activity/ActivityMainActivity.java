/*
 * Hosts three event tabs (official, same-city and mine) in a ViewPager backed by a fixed array of
 * three fragments, with a custom tab bar in the toolbar. The bar and the pager stay in step both
 * ways: a tab tap moves the pager and a page change updates the tab. The starting tab comes from
 * the "extra_index" tag, or is forced to same-city when a "city_code" extra is given, which is
 * also passed to that fragment. The toolbar's publish item checks login before starting the
 * composer, and pending ActivityApi requests are cancelled on destroy.
 */
package cn.branonex.dratetia.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.PrefUtils;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import com.dratetia.support.clutils.helper.ViewFinder;

/**
 * 活动主页面
 */
public class ActivityMainActivity extends BaseActivity {

    /**
     * Tag values for the "extra_index" extra; governmentTabTag selects index 1, the same-city tab.
     */
    public static String officialTabTag = "tag_official_activity";
    public static String governmentTabTag = "tag_government_activity";
    public static String myTabTag = "tag_my_activity";

    private ViewPager viewPager;
    private CustomTabAnimView tabView;
    private Fragment[] fragments;
    private ActivityPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_main;
    }

    @Override
    protected void init() {
        String extraIndex = getIntent().getStringExtra("extra_index");
        // With no extra given, the official tab is selected.
        if (extraIndex == null) {
            extraIndex = officialTabTag;
        }
        setupToolbarAndTabs();
        ViewFinder finder = new ViewFinder(this);
        bindViews(finder);
        // The array must be filled before the adapter is set, because the adapter reads it for
        // each page and for its count.
        fragments = new Fragment[3];
        fragments[0] = OfficialActivitiesFragment.newInstance();
        String city_code = getIntent().getStringExtra("city_code");
        if (!TextUtils.isEmpty(city_code)) {
            fragments[1] = SameCityActivitiesFragment.newInstance(city_code);
        } else {
            fragments[1] = SameCityActivitiesFragment.newInstance();
        }
        fragments[2] = MyActivitiesFragment.newInstance();

        pagerAdapter = new ActivityPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabView.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // An extraIndex matching none of the three tags leaves the pager on its default page and
        // the tab bar unset.
        if (TextUtils.isEmpty(city_code)) {
            if (extraIndex.equals(officialTabTag)) {
                viewPager.setCurrentItem(0);
                tabView.setCurrentIndex(0);
            } else if (extraIndex.equals(governmentTabTag)) {
                viewPager.setCurrentItem(1);
                tabView.setCurrentIndex(1);
            } else if (extraIndex.equals(myTabTag)) {
                viewPager.setCurrentItem(2);
                tabView.setCurrentIndex(2);
            }
        } else {
            viewPager.setCurrentItem(1);
            tabView.setCurrentIndex(1);
        }
    }

    private void setupToolbarAndTabs() {
        initBaseTitle();
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "发起");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // publishActivity runs directly when checkLogin returns true, or from the
                    // callback's success once login completes.
                    if (LoginChecker.getInstance().checkLogin(ActivityMainActivity.this, new LoginChecker.LoginCallback() {
                        @Override
                        public void success() {
                            publishActivity();
                        }
                    })) {
                        publishActivity();
                    }
                }
                return false;
            }
        });

        tabView = new CustomTabAnimView(this, new String[]{"官方", "同城", "我的"});
        getToolbar().addCustomView(tabView);
        // the bar is light: the unselected tabs are grey, not the widget's white
        tabView.setUnselectedTextColor(Color.GRAY);
        tabView.setCheckListener(new CustomTabAnimView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Moving the pager also fires onPageSelected, which sets the same index on the tab
                // bar again.
                viewPager.setCurrentItem(index);
            }
        });
    }

    private void bindViews(ViewFinder finder) {
        viewPager = (ViewPager) finder.find(R.id.activity_view_pager);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 发起活动
     */
    private void publishActivity() {
        // A stored city code is the condition for publishing; without one, location is started and
        // the user is asked to enable it.
        String cityCode = PrefUtils.getString(this, "pre_location_city_code", null);
        if (!TextUtils.isEmpty(cityCode)) {
            // No forum id is passed, unlike the guide screen, which passes its fid.
            ForumSendTopicActivity.startForDefaultForum(this, null);
        } else {
            LocationHelper.getInstance(this).start();
            ToastUtils.show(this, "开启定位，才能发起活动");
        }
    }


    @Override
    protected void onDestroy() {
        // Requests tagged with this activity are cancelled before teardown so their callbacks do
        // not touch destroyed views.
        ActivityApi.cancelRequests(this);
        super.onDestroy();
    }

    /**
     * An inner class so that it can read the activity's fragments array; getCount is therefore 3.
     */
    public class ActivityPagerAdapter extends FragmentPagerAdapter {

        public ActivityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
