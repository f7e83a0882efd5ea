/*
 * Screen with two pages, one created with FragmentNewCarMyQA.newInstance(0) and one with
 * newInstance(1), switched by a tab view in the toolbar and a ViewPager that keep each other in
 * sync. The add button asks for login first and then opens the topic editor set up for a titled
 * question. initViews builds the tabs before the pages because the pager listener uses tabView.
 * The tab listener in turn uses viewPager, which only exists after initPages.
 */
package cn.branonex.dratetia.ui.question;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import com.google.android.material.R;

/**
 * My question activity
 */

public class MyNewCarQAActivity extends BaseActivity {
    /**
     * The two tab titles; their order matches the order of pages.
     */
    private String[] titles = {"我的问题", "我的回答"};
    private Fragment[] pages;
    private ViewPager viewPager;
    private CustomAdapter pagerAdapter;
    private CustomTabAnimView tabView;
    private ImageView addButton;


    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.activity_my_question;
    }

    private void initTabs() {
        setBackNavigation();
        tabView = new CustomTabAnimView(this, titles);
        getToolbar2().addMiddleView(tabView, android.view.Gravity.CENTER);
        tabView.setUnselectedTextColor(android.graphics.Color.GRAY);
        tabView.setCheckListener(new CustomTabAnimView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });
    }

    private void initPages() {
        // Built before the pager adapter is set, because CustomAdapter reads this array for its
        // count and its items.
        pages = new Fragment[2];
        pages[0] = FragmentNewCarMyQA.newInstance(0);
        pages[1] = FragmentNewCarMyQA.newInstance(1);
        addButton = (ImageView) findViewById(cn.branonex.dratetia.R.id.add_question);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor opens only in onLoginSuccess, so a user who does not log in stays on
                // this screen.
                LoginGuard.getInstance().requireLogin(MyNewCarQAActivity.this, new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        super.onLoginSuccess();
                        Intent intent = new Intent(MyNewCarQAActivity.this, ForumSendTopicActivity.class);
                        // Sets the editor to request type 4 with a title field and passes a null
                        // question tag name.
                        intent.putExtra("tag_req_type", 4);
                        intent.putExtra("tag_topic_has_title", true);
                        intent.putExtra("tag_question_tag_name", (String)null);
                        MyNewCarQAActivity.this.startActivity(intent);
                    }
                });
            }
        });


        viewPager = (ViewPager) findViewById(R.id.container);
        // A limit of 2 covers both pages, so the pager keeps each page alive while the other one
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CustomAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step when the user swipes between pages.
                tabView.setCurrentIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts both the pager and the tab view on the first page.
        viewPager.setCurrentItem(0);
        tabView.setCurrentIndex(0);
    }

    @Override
    protected void initViews() {
        initTabs();
        initPages();
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Serves the prebuilt fragments from pages by position, so a page is the same instance each
     * time it is requested.
     */
    public class CustomAdapter extends FragmentStatePagerAdapter {


        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }
    }
}
