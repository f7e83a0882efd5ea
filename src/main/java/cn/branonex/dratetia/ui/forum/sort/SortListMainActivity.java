/*
 * Shows two ranking lists in a ViewPager whose selected page stays in step with a two-label tab
 * view placed in the toolbar. initViews reads the rank type first, then builds the toolbar and tab
 * view, then the pager and its fragments, then wires the page listener, and finally selects the
 * starting page. The rank type and tab view must exist before the steps that use them. The
 * toolbar's share and open-in-browser items are forwarded to whichever page is showing.
 */
package cn.branonex.dratetia.ui.forum.sort;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜Activity
 */
@Deprecated
public class SortListMainActivity extends BaseActivity {

    private ViewPager viewPager;
    private SortListMainActivity.SortPagerAdapter pagerAdapter;
    private CustomTabAnimView tabView;
    /**
     * Filled once in initViewPager; the adapter serves these same instances by position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int rankType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sort_list_main;
    }

    @Override
    protected void initViews() {
        // Defaults to 1000 when the extra is missing.
        rankType = getIntent().getIntExtra("extra_rank_type", 1000);
        initToolbar();
        initViewPager();
        initPageChangeListener();
        // Only 1001 opens on the second page; any other value, such as the default 1000, opens the
        // first. The same rankType is also handed to the first page's fragment.
        if (rankType == 1001) {
            tabView.setCurrentIndex(1);
            viewPager.setCurrentItem(1);
        } else {
            tabView.setCurrentIndex(0);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.sort_list_Viewpager);
        fragments.add(ForumSortListFragment.newInstance(rankType));
        fragments.add(SortListFragment.newInstance(3));
        pagerAdapter = new SortPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar() {
        setBackNavigation();
        getToolbar().inflateMenu(R.menu.sort_list_main_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                if (item.getItemId() == R.id.sub_menu_share || item.getItemId() == R.id.sub_menu_open_with_browser) {
                    View view = new View(SortListMainActivity.this);
                    view.setId(item.getItemId());

                    // The current page index picks which fragment gets the forwarded click. Index
                    // 1 is cast to SortListFragment and any other index to ForumSortListFragment,
                    // matching the order in which initViewPager filled the list.
                    if (viewPager.getCurrentItem() == 1) {//车友
                        ((SortListFragment) fragments.get(1)).getRightViewClickListener().onClick(view);
                    } else {
                        ((ForumSortListFragment) fragments.get(0)).getRightViewClickListener().onClick(view);
                    }
                }
                return false;
            }
        });
        // Created here rather than in initViewPager because initViews calls setCurrentIndex on it
        // right after setup.
        tabView = new CustomTabAnimView(this, new String[]{"星途会", "车友"});
        getToolbar().addCustomView(tabView);
        tabView.setUnselectedTextColor(android.graphics.Color.GRAY);
        // Tapping a tab moves the pager, and the page listener moves the tab when the pager
        // changes, so either control keeps the other in step.
        tabView.setCheckListener(new CustomTabAnimView.OnTabCheckListener() {
            @Override
            public void onTabChecked(int postion) {
                viewPager.setCurrentItem(postion);
            }
        });
    }

    private void initPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight matching the page after a swipe.
                tabView.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class SortPagerAdapter extends FragmentStatePagerAdapter {

        public SortPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the held instance instead of creating a new one, so each position maps to the
         * fragment built in initViewPager.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
