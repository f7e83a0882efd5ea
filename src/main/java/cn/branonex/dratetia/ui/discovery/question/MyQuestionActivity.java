/*
 * Screen with two tabs, the user's questions and the user's answers, shown as a title-bar tab view
 * above a ViewPager. initViews builds the tabs first, then a two-element fragment array that the
 * inner adapter reads directly, then the pager, its listeners and the ask button. Tab, page and
 * button events go to helper listener classes that receive this activity. onDestroy also calls
 * AccountApi.release with this activity.
 */
package cn.branonex.dratetia.ui.discovery.question;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumUtils;
import cn.branonex.dratetia.ui.group.QuestionFragment;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import com.dodola.rocoo.Hack;

import account.AccountApi;

public class MyQuestionActivity extends BaseActivity {


    CustomTabAnimView tabView;

    private QuestionFragment[] fragments;

    ViewPager viewPager;

    private QuestionPagerAdapter pagerAdapter;

    private TextView askButton;

    String questionTitle;

    String answerTitle;

    private String[] tabTitles = {"我的问题", "我的回答"};

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_question;
    }

    @Override
    protected void initViews() {
        initTabs();
        // The fragments must exist before setAdapter, because QuestionPagerAdapter reads this
        // array for both getItem and getCount.
        fragments = new QuestionFragment[2];
        fragments[0]=MyQuestionFragment.newInstance();
        fragments[1]=MyAnswerFragment.newInstance();
        viewPager = (ViewPager) findViewById(R.id.container);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        viewPager.setCurrentItem(0);

        askButton = (TextView) findViewById(R.id.question_ask);
        ForumUtils.setup(this, true);
        // Starts the tab view on index 0 to match setCurrentItem(0) on the pager.
        tabView.setCurrentIndex(0);
        // Slants the button text and turns on anti-aliasing by calling setFlags. setFlags replaces
        // the paint's existing flags rather than adding to them.
        askButton.getPaint().setTextSkewX(-0.1F);
        askButton.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        askButton.setOnClickListener(new AskQuestionClickListener(this));

    }

    public void setTitles(String questionTitle, String answerTitle) {
        this.questionTitle = questionTitle;
        this.answerTitle = answerTitle;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountApi.release(this);
    }

    /**
     * Called before the pager is built, so tabView already exists when initViews sets its index.
     */
    private void initTabs() {
        setupTitleBar();
        tabView = new CustomTabAnimView(this, tabTitles);
        getTitleBar().setTitleView(tabView);
        tabView.setCheckListener(new TabCheckListener(this));
    }

    /**
     * Inner class, so it reads the activity's fragments array and always returns the same two
     * instances: 0 for questions and 1 for answers.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {


        public QuestionPagerAdapter(FragmentManager fm) {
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
