/*
 * Hosts a three-page garage screen: a ViewPager backed by CarbarnPagerAdapter shows the compare,
 * focus and history fragments, and three tab views above it mirror the selected page. Tab clicks
 * reach onClick, which calls selectTab to restyle the tabs and move the pager, and pager page
 * changes go to CarbarnPageChangeListener, which holds this activity. Whenever the pager settles
 * its primary page, the adapter records it in currentFragment and calls updateEditMenu, so the one
 * toolbar action with id 1 shows the edit or done title for that fragment. While that action reads
 * done, the back key ends the fragment's edit mode through the same method.
 */
package cn.branonex.dratetia.module.cartype.ui.garage;

import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garagepage.CarCompareFragment;
import garagepage.MyFocusFragment;
import garagepage.WatchHistoryFragment;

import cn.branonex.dratetia.app.Analytics;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dodola.rocoo.Hack;

public class CarbarnActivity extends BaseActivity {


    private ViewPager containerPager;
    private CarbarnPagerAdapter pagerAdapter;

    private TextView carCompareText;
    private TextView myFocusText;
    private TextView watchHistoryText;

    private View carCompareTab;
    private View myFocusTab;
    private View watchHistoryTab;

    private View carCompareLine;
    private View myFocusLine;
    private View watchHistoryLine;

    /**
     * Built during field initialisation with a reference to this activity, then registered on the
     * pager in bindViews.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new CarbarnPageChangeListener(this);

    /**
     * Fragment the pager currently shows as primary. It is set only in
     * CarbarnPagerAdapter.setPrimaryItem and stays null until the first page is attached; in that
     * case updateEditMenu matches no branch and does nothing.
     */
    private Fragment currentFragment;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_carbarn_activity_main;
    }

    @Override
    protected void initData() {
        Analytics.onEvent(this,"573_carport_click","页面展示");

        bindViews();
    }

    /**
     * Must run before selectTab or updateEditMenu, because both use the views and the toolbar item
     * set up here. The tab views use this activity as their click listener, which sends their
     * clicks to onClick.
     */
    private void bindViews() {

        initToolbar();

        carCompareText = (TextView) findViewById(R.id.m_ct_car_compare_text);
        myFocusText = (TextView) findViewById(R.id.m_ct_my_focus_text);
        watchHistoryText = (TextView) findViewById(R.id.m_ct_watch_histroy_text);

        carCompareLine = findViewById(R.id.m_ct_car_compare_line);
        myFocusLine = findViewById(R.id.m_ct_my_focus_line);
        watchHistoryLine = findViewById(R.id.m_ct_watch_histroy_line);

        carCompareTab = findViewById(R.id.m_ct_car_compare);
        myFocusTab = findViewById(R.id.m_ct_my_focus);
        watchHistoryTab = findViewById(R.id.m_ct_watch_histroy);

        pagerAdapter = new CarbarnPagerAdapter(getSupportFragmentManager());
        containerPager = (ViewPager) findViewById(R.id.carbarn_container);
        containerPager.setAdapter(pagerAdapter);
        containerPager.setOnPageChangeListener(pageChangeListener);

        carCompareTab.setOnClickListener(this);
        myFocusTab.setOnClickListener(this);
        watchHistoryTab.setOnClickListener(this);
    }

    private void initToolbar() {
        initBaseTitle();
        getToolbar().setTitle("我的车库");
        // Adds the single action with id 1, which updateEditMenu and onKeyDown later look up by
        // that id. Its title starts as the edit label and changes to the done label while a
        // fragment is in edit mode.
        getToolbar().getMenu().add(Menu.NONE, 1, Menu.NONE, "编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getToolbar().setOnMenuItemClickListener(new CarbarnMenuClickListener(this));
    }

    /**
     * Resets all three tabs to black text with no underline, then highlights only the tab at
     * position. For example, position 1 turns the focus text and line light blue. A position
     * outside 0 to 2 leaves every tab plain but is still passed to the pager.
     */
    void selectTab(int position) {
        carCompareText.setTextColor(Color.BLACK);
        myFocusText.setTextColor(Color.BLACK);
        watchHistoryText.setTextColor(Color.BLACK);

        // Resource id 0 clears the background, removing the colour a previous selection set on the
        // line.
        carCompareLine.setBackgroundResource(0);
        myFocusLine.setBackgroundResource(0);
        watchHistoryLine.setBackgroundResource(0);

        int lightBlue = getResources().getColor(R.color.m_ct_light_blue);

        switch (position) {
            case 0:
                carCompareText.setTextColor(lightBlue);
                carCompareLine.setBackgroundColor(lightBlue);
                break;
            case 1:
                myFocusText.setTextColor(lightBlue);
                myFocusLine.setBackgroundColor(lightBlue);
                break;
            case 2:
                watchHistoryText.setTextColor(lightBlue);
                watchHistoryLine.setBackgroundColor(lightBlue);
                break;
        }

        // The pager moves last, after the tab styles are set; setting its current item lets the
        // adapter's setPrimaryItem update currentFragment and the menu title for the new page.
        containerPager.setCurrentItem(position);
    }

    /**
     * When click is true, first toggles the current fragment's edit mode. In every case it then
     * sets the title of action 1 from that fragment's resulting mode: done while editing, edit
     * otherwise. The three branches repeat the same steps for each fragment type.
     */
    void updateEditMenu(boolean click) {
        if (currentFragment instanceof CarCompareFragment) {
            CarCompareFragment fragment = (CarCompareFragment) currentFragment;

            if (click) {
                fragment.toggleEditMode();
            }

            if (fragment.isEditMode()) {
                getToolbar().getMenu().findItem(1).setTitle("完成");
            } else {
                getToolbar().getMenu().findItem(1).setTitle("编辑");
            }
        } else if (currentFragment instanceof MyFocusFragment) {
            MyFocusFragment fragment = (MyFocusFragment) currentFragment;

            if (click) {
                fragment.toggleEditMode();
            }

            if (fragment.isEditMode()) {
                getToolbar().getMenu().findItem(1).setTitle("完成");
            } else {
                getToolbar().getMenu().findItem(1).setTitle("编辑");
            }
        } else if (currentFragment instanceof WatchHistoryFragment) {
            WatchHistoryFragment fragment = (WatchHistoryFragment) currentFragment;

            if (click) {
                fragment.toggleEditMode();
            }

            if (fragment.isEditMode()) {
                getToolbar().getMenu().findItem(1).setTitle("完成");
            } else {
                getToolbar().getMenu().findItem(1).setTitle("编辑");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_ct_car_compare:
                selectTab(0);
                break;
            case R.id.m_ct_my_focus:
                selectTab(1);
                break;
            case R.id.m_ct_watch_histroy:
                selectTab(2);
                break;
        }
    }

    /**
     * While action 1 reads done, a back press ends edit mode through updateEditMenu(true) and
     * returns false without calling super.onKeyDown, so the default back handling does not start.
     * Any other case, including back outside edit mode, goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(getToolbar().getMenu().findItem(1).getTitle(), "完成")) {
                updateEditMenu(true);
                result = false;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Supplies exactly three pages at fixed positions 0 to 2. FragmentPagerAdapter calls getItem
     * only when the fragment manager holds no fragment for that position's item id, so each page's
     * fragment is built only when it is first needed.
     */
    public class CarbarnPagerAdapter extends FragmentPagerAdapter {

        public CarbarnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = CarCompareFragment.newInstance();
                    break;
                case 1:
                    fragment = MyFocusFragment.newInstance();
                    break;
                case 2:
                    fragment = WatchHistoryFragment.newInstance();
                    break;
            }

            return fragment;
        }

        /**
         * Item ids equal positions, so the fragment for each page is found again under the same
         * id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Runs each time the pager sets its primary page, including the first layout. It keeps
         * currentFragment and the toolbar title in step with the visible page and passes false, so
         * edit mode is not toggled.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (Fragment) object;
            updateEditMenu(false);
        }
    }

}
