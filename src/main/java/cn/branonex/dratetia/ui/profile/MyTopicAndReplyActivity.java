/*
 * Shows the current user's topics and replies as two pages in a ViewPager, switched by a
 * CustomTabAnimView placed in the toolbar. Both fragments are built up front for the session uid
 * and served by CustomAdapter from a fixed array. Tab taps move the pager and page changes move
 * the tab, so the two stay in step either way; the plain toolbar title is hidden so the tabs take
 * its place.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.fragment.FragmentMyReply;
import cn.branonex.dratetia.ui.profile.personalcenter.FragmentMyTopic;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import com.google.android.material.R;

import account.core.data.user.session.UserSession;

/**
 * 我的帖子和回复
 */
public class MyTopicAndReplyActivity extends BaseActivity {

    private ViewPager viewPager;
    private CustomTabAnimView tabView;
    private String[] tabTitles = {"", ""};

    /**
     * Filled in initViews before the adapter is attached; index 0 is topics, 1 is replies.
     */
    private Fragment[] fragments = new Fragment[2];

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.activity_message_list;
    }

    private void setupTabs() {
        setBackNavigation();
        tabView = new CustomTabAnimView(this, tabTitles);
        getToolbar2().addCustomView(tabView);
        tabView.setCheckListener(index -> viewPager.setCurrentItem(index));  //切换tab时切换页面
    }

    @Override
    public void onClick(View v) {

    }

    public class CustomAdapter extends FragmentStatePagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initViews for that position.
            return MyTopicAndReplyActivity.this.fragments[position];
        }

        @Override
        public int getCount() {
            // Always 2, the array's length.
            return fragments.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener that updates tabView.
        viewPager.clearOnPageChangeListeners();
    }

    @Override
    protected void initViews() {
        setupTabs();

        String uid = UserSession.getUid(this);
        fragments[0] = FragmentMyTopic.newInstance(uid);
        fragments[1] = FragmentMyReply.newInstance(uid);

        // R here is the material library's R imported above, so this id is resolved from it,
        // whereas the layout and toolbar_title use the app's R by full name.
        viewPager = (ViewPager) findViewById(R.id.container);
        // A limit of 2 keeps both pages alive when switching.
        viewPager.setOffscreenPageLimit(2);
        CustomAdapter adapter = new CustomAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // Starts on the topics page and sets the tab to match, since setCurrentItem(0) on a pager
        // already at 0 does not fire onPageSelected.
        viewPager.setCurrentItem(0);
        tabView.setCurrentIndex(0);

        TextView toolbarTitle = findViewById(cn.branonex.dratetia.R.id.toolbar_title);
        toolbarTitle.setVisibility(View.GONE);
    }
}
