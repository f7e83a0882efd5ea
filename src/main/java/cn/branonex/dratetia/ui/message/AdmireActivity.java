/*
 * Shows two fragment pages in a ViewPager and keeps them in step with a two-label tab view placed
 * in the middle of the toolbar. initViews fills the fragment list, attaches the adapter and then
 * builds the tabs. A tab tap moves the pager and a page swipe updates the tab index, so each side
 * drives the other. The pager's listeners are cleared when the activity is destroyed.
 */
package cn.branonex.dratetia.ui.message;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import java.util.ArrayList;
import java.util.List;

public class AdmireActivity extends BaseActivity {

    private CustomTabAnimView tabView;
    private ViewPager viewPager;

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * The adapter reads its count and items straight from this list, so the list order must match
     * the tab labels: index 0 is the "话题" page.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private void initTabs() {
        ClToolbar toolbar2 = getToolbar2();

        setBackNavigation();


        tabView = new CustomTabAnimView(this, new String[]{"话题", "回复"});
        toolbar2.addMiddleView(tabView);


        // This uses viewPager, which initTabs can rely on only because initViews assigns the pager
        // before calling it.
        tabView.setCheckListener(position -> viewPager.setCurrentItem(position));

        tabView.setCurrentIndex(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        viewPager.clearOnPageChangeListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admire;
    }

    @Override
    protected void initViews() {
        fragments.add(FragmentAdmireMe2.newInstance());
        fragments.add(FragmentAdmirePost.newInstance());

        viewPager = findViewById(R.id.pager);
        final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tabs are built after the adapter is set, so setCurrentIndex(0) applies to a pager
        // that already has both pages.
        initTabs();


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabView.setCurrentIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

}
