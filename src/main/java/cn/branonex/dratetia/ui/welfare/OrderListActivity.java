/*
 * Shows the user's orders on two tabs, each backed by an OrderFragment page in a ViewPager. The
 * two listeners keep the tabs and the pager in step: selecting a page moves the tab, and selecting
 * a tab moves the pager. A toolbar text item with id 1 opens the exchange record page in
 * CommonBrowserActivity, with the access token attached.
 */
package cn.branonex.dratetia.ui.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppConfig;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.widget.TabIndicator;

/**
 * 我的订单列表，分进行中和已完成两页
 */
public class OrderListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabIndicator.OnTabChangedListener {

    private TabIndicator tabIndicator;
    private ViewPager pager;

    /**
     * Built at the end of initViews, after the menu listener is registered. The listener reads it
     * only when clicked, so the value is in place by then.
     */
    private String orderUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        tabIndicator = (TabIndicator) findViewById(R.id.tabIndicator);
        tabIndicator.addTab(tabIndicator.newTab().setText(getString(R.string.ongoing)));
        tabIndicator.addTab(tabIndicator.newTab().setText(getString(R.string.completed)));
        tabIndicator.setTabChangedListener(this);
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(new OrderPagerAdapter(this, getSupportFragmentManager()));

        // The token is read once, when the screen is set up.
        orderUrl = AppConfig.EXCHANGE_RECORD_URL + "?ac_token=" + AccountManager.getInstance().getAcToken();
    }

    private void setupTitleBar() {
        initBaseTitle();
        getToolbar2().setTitle(getString(R.string.my_order));
        // The item id 1 given here is the id the click listener below matches.
        MenuHelper.addTextItem(toolbar.getMenu(), this, Menu.NONE, 1, 1, "兑换记录");
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 1:
                        Intent intent = new Intent(getToolbar2().getContext(), CommonBrowserActivity.class);
                        intent.putExtra("news_url", orderUrl);
                        startActivity(intent);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page index and tab index line up because the tabs are added in the same order as the
        // pages.
        tabIndicator.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * Each call to getItem builds a new OrderFragment, whose argument data is the page index. As a
     * state pager adapter, it can drop pages and recreate them through getItem again.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private Context context;

        public OrderPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = Fragment.instantiate(context, OrderFragment.class.getName());
            Bundle args = new Bundle();
            args.putInt("data", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the two tabs added in initViews, or a tab would point at a missing page.
            return 2;
        }
    }
}
