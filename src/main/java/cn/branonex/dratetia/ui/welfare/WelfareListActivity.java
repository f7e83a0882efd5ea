/*
 * Two-tab list screen whose TabIndicator and ViewPager follow each other through their listeners.
 * Each page is a new WelfareTabFragment that gets its index in the "data" argument. Toolbar item 1
 * starts hidden; loadWelfareConfig shows it when the welfare entry config's flag is true and
 * stores h5Url, which the item then opens in CommonBrowserActivity.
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
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.LikeReporter;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.widget.TabIndicator;

import com.google.gson.JsonObject;
import com.net.http.client.callback.JsonHttpCallback;

public class WelfareListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabIndicator.OnTabChangedListener {

    private TabIndicator tabIndicator;

    private ViewPager pager;

    /**
     * Set by loadWelfareConfig; stays null if the config request fails or h5Url can't be read.
     */
    private String menuUrl = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_list;
    }

    @Override
    protected void initViews() {
        setupToolbar();

        tabIndicator = (TabIndicator) findViewById(R.id.tabIndicator);
        tabIndicator.addTab(tabIndicator.newTab().setText(getString(R.string.usable)));
        tabIndicator.addTab(tabIndicator.newTab().setText(getString(R.string.invalid)));
        tabIndicator.setTabChangedListener(this);

        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(new WelfarePagerAdapter(this, getSupportFragmentManager()));

        loadWelfareConfig();

    }

    private void setupToolbar() {
        initNavigation();
        getToolbar2().setTitle(getString(R.string.my_welfare));
        // Item id 1 is the one the click listener below checks.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1,5,"兑换码");
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    Intent intent = new Intent(getToolbar2().getContext(), CommonBrowserActivity.class);
                    intent.putExtra("news_url", menuUrl);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        // Hidden until the config reply says otherwise.
        getToolbar2().setMenuItemVisible(1, false);
    }

    private void loadWelfareConfig() {
        LikeReporter.getWelfareEntry(new JsonHttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleData((JsonObject) result);
            }

            public void handleData(JsonObject jsonObject) {

                try {
                    JsonObject dataArray = jsonObject.getAsJsonObject("data");
                    // A missing field or a wrong type throws into the catch, which only logs; if
                    // flag is missing, the item stays hidden.
                    boolean flag = dataArray.get("flag").getAsBoolean();
                    getToolbar2().setMenuItemVisible(1, flag);
                    menuUrl = dataArray.get("h5Url").getAsString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The pager and the tab strip each move the other to the same index, keeping swipes and
        // taps in step.
        tabIndicator.setCurrentTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabSelected(int i) {
        pager.setCurrentItem(i);
    }

    private class WelfarePagerAdapter extends FragmentStatePagerAdapter {
        private Context context;

        public WelfarePagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a new fragment on each call; the index follows the tab order, 0 for usable
            // and 1 for invalid.
            Fragment fragment = Fragment.instantiate(context, WelfareTabFragment.class.getName());
            Bundle args = new Bundle();
            args.putInt("data", i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the two tabs added in initViews.
            return 2;
        }
    }
}
