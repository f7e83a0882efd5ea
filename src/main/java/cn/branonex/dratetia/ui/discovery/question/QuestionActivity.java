/*
 * Drives the question-wall screen: a header with a banner, a question count and an ask button sits
 * above a three-page ViewPager of unsolved, solved and stream/message lists. initView picks the
 * starting page from the intent or from the new-message state, works out header geometry from
 * drawable heights and the status and navigation bars, loads tip strings, builds the three
 * fragments and selects the tab. Tip strings come from a ten-minute cache with a network refresh,
 * are kept in fields and are pushed into the visible page's fragment. Child fragments register
 * HeaderScroller objects and report scrolls; only the visible page may move the shared header,
 * after which the other pages are synced to it.
 */
package cn.branonex.dratetia.ui.discovery.question;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountApi;
import api.ApiCache;
import com.client.http.cache.CacheResult;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.R.ViewIds;
import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.model.discovery.JsonDiscoveryItemDesc;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.activity.widget.HorizantalAnimalLinearLayout;
import com.dratetia.support.clutils.utils.DensityUtils;
import loader.DataLoader;
import login.LoginManager;
import prefs.Preferences;

import com.dodola.rocoo.Hack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 问答墙主页
 */
public class QuestionActivity extends BaseActivity implements headerscroll.HeaderScrollCallback {
    TextView solvedCountView;
    TextView solvedTipsView;
    ViewPager viewPager;
    View defaultTipsView;
    //悬浮
    private int maxHeaderOffset;
    /**
     * Action-area height plus maxHeaderOffset; getHeaderMinY builds on this value.
     */
    private int pinnedOffset;
    private TextView askButton;
    private HorizantalAnimalLinearLayout animalLayout;
    //tab
    private TextView solveTab;
    private TextView unresolvedTab;
    //消息
    private TextView msgTab;
    private View msgLayout;
    private TextView currentTab;
    int defaultTab;
    QuestionTabFragment[] fragments;
    private QuestionPagerAdapter pagerAdapter;
    private ImageView bannerView;
    private View headerView;
    CustomApplication app;
    /**
     * Keys must be the Integer page positions 0 to 2, because onHeaderScroll looks scrollers up by
     * page index and calls them without a null check, so an unregistered page throws
     * NullPointerException.
     */
    private Map<Object, headerscroll.HeaderScroller> headerScrollers = new HashMap<>();
    private ValueAnimator countAnimator;
    private String unsolvedTip;
    private String solvedTip;
    private String streamTip;
    String pendingTitle;
    String pendingSubtitle;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public QuestionActivity() {
        super();
        maxHeaderOffset = 0;
        pinnedOffset = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initView() {
        app = (CustomApplication) getApplication();
        //默认为未解决的问题
        int defaultTag = 0;
        if (app.hasNewMessage()) {
            //有新消息时默认为消息
            defaultTag = 2;
        }
        //tab数据回复传递值
        int tagIndex = getIntent().getIntExtra("tag_index_data", -1);
        if (tagIndex == -1) {
            tagIndex = defaultTag;
        }

        //标题
        initToolbar();
        getToolbar().setTitle("汽车问答");
        //右上角按钮
        getToolbar().inflateMenu(R.menu.question_menu);
        getToolbar().setOnMenuItemClickListener(new MenuItemClickListener(this));

        //控件
        //我要提问按钮
        askButton = (TextView) findViewById(ViewIds.question_ask);
        //专家回答问题数量
        solvedCountView = (TextView) findViewById(ViewIds.solved_question_num);
        //专家回答问题提示
        solvedTipsView = (TextView) findViewById(ViewIds.solved_question_tips);
        defaultTipsView = findViewById(ViewIds.question_default_tips);
        animalLayout = (HorizantalAnimalLinearLayout) findViewById(ViewIds.animl_linear_layout);
        viewPager = (ViewPager) findViewById(ViewIds.question_view_pager);
        solveTab = (TextView) findViewById(ViewIds.question_solve_tv);
        unresolvedTab = (TextView) findViewById(ViewIds.question_unresolved_tv);
        msgTab = (TextView) findViewById(ViewIds.question_msg_tv);
        msgLayout = findViewById(ViewIds.question_msg_layout);
        bannerView = (ImageView) findViewById(ViewIds.question_banner);
        headerView = findViewById(ViewIds.question_header);
        // Worked example: maxOffset 264, bannerHeight 369, status bar 50 and navigation bar 96
        // give actionHeight 146, a top margin of 146 - 369 + 264 = 41, maxHeaderOffset 264 and
        // pinnedOffset 410.
        float maxOffset = 264f;
        Drawable askBtn = getResources().getDrawable(R.drawable.question_button_bg);
        if (askBtn != null) {
            maxOffset = askBtn.getIntrinsicHeight();
        }

        float bannerHeight = 369f;
        Drawable banner = getResources().getDrawable(R.drawable.question_banner_bg);
        if (banner != null) {
            bannerHeight = banner.getIntrinsicHeight();
        }

        int statusBarHeight = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            //获取系统的状态栏高度
            statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }
        int actionHeight = getResources().getDimensionPixelSize(R.dimen.navigation_bar_item_height) + statusBarHeight;
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        //根据状态栏、导航栏和图片高度计算头部位置
        ps.setMargins(0, (int) (actionHeight - bannerHeight + maxOffset), 0, 0);
        maxHeaderOffset = (int) (maxOffset);
        pinnedOffset = (int) (actionHeight + maxOffset);
        updateMsgIcon();
        solveTab.setOnClickListener(this);
        unresolvedTab.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        // Must run before the fragments are built so that newInstance gets the cached tip strings;
        // at this point fragments is still null, so the refreshTip call inside applyTips does
        // nothing.
        loadTips();

        //tab
        fragments = new QuestionTabFragment[3];
        fragments[0] = QuestionListFragment.newInstance(1, unsolvedTip, 0);
        fragments[1] = QuestionListFragment.newInstance(2, solvedTip, 1);
        fragments[2] = QuestionStreamFragment.newInstance(streamTip, 2);

        // A limit of 2 on three pages keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts as the solved tab so that the first selectTab call clears its selected state.
        currentTab = solveTab;
        //滑动监听
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

        //选中默认的TAB
        if (!Preferences.isStreamTabEnabled(this) && tagIndex == 2) {
            tagIndex = 0;
            defaultTab = 0;
        }
        selectTab(tagIndex);
        viewPager.setCurrentItem(tagIndex);

        askButton.getPaint().setTextSkewX(-0.1f);
        // setFlags replaces all existing paint flags, leaving only anti-aliasing on.
        askButton.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        askButton.setOnClickListener(new AskClickListener(this));
        loadBanner();
    }

    public void setPendingTitles(String title, String subtitle) {
        pendingTitle = title;
        pendingSubtitle = subtitle;
    }

    /**
     * Gives the stored tip only to the fragment at index; the casts depend on the array order set
     * up in initView, with list fragments at 0 and 1 and the stream fragment at 2.
     */
    private void refreshTip(int index) {
        if (fragments != null) {
            if (index == 0) {
                if (fragments.length > 0) {
                    ((QuestionListFragment) fragments[0]).setTip(unsolvedTip);
                }
            } else if (index == 1) {
                if (fragments.length > 1) {
                    ((QuestionListFragment) fragments[1]).setTip(solvedTip);
                }
            } else if (index == 2) {
                if (fragments.length > 2) {
                    ((QuestionStreamFragment) fragments[2]).setTip(streamTip);
                }
            }
        }
    }

    /**
     * 发现页面提示
     */
    private void loadTips() {
        String cacheKey = "cache_key_discovery_main_item_desc";
        // The cache entry counts as fresh for 10 * 60 * 1000 = 600000 ms, ten minutes. Cached tips
        // are applied only when the response code is 1, and an expired entry is still used while a
        // network request refreshes it.
        CacheResult cache = ApiCache.read(JsonDiscoveryItemDesc.class, cacheKey, 10 * 60 * 1000);
        boolean useNetwork = false;
        if (cache.hasCache()) {
            if (cache.getResult() != null && ((JsonDiscoveryItemDesc) cache.getResult()).getCode() == 1) {
                applyTips(((JsonDiscoveryItemDesc) cache.getResult()).getData());
            }
            //是否主动刷新
            if (cache.isExpired()) {
                useNetwork = true;
            }
        } else {
            //没有缓存
            applyTips(null);
            useNetwork = true;
        }
        if (useNetwork) {
            requestTips();
        }
    }

    /**
     * 加载提示
     */
    private void requestTips() {
        AccountApi.getDiscoveryItemDesc(new TipsCallback(this));
    }

    private void loadBanner() {
        DataLoader.load(strategy.CacheStrategy.CACHE_THEN_NETWORK, new TipsLoadCallback(this));
    }


    /**
     * 数量从0递增到total的动画
     */
    private void animateCount(int total) {
        // Cancels an animation still running so two animators never write to the count view
        // together.
        if (countAnimator != null && countAnimator.isStarted()) {
            countAnimator.cancel();
        }
        // Counts from 0 to total over 2000 ms at a constant rate; for example, total 1000 shows
        // about 500 after half a second.
        countAnimator = ValueAnimator.ofInt(0, total);
        countAnimator.setDuration(2000);
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addUpdateListener(new CountUpdateListener(this));
        countAnimator.start();
    }

    /**
     * 格式化数量
     */
    final String formatCount(int count) {
        // The Chinese locale groups digits with commas, so 12345 becomes "12,345"; the rounding
        // and fraction settings have no effect on int input. If formatting fails, the plain digits
        // are returned.
        NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.CHINA);
        numberInstance.setRoundingMode(RoundingMode.HALF_UP);
        numberInstance.setMaximumFractionDigits(1);
        String countText;
        try {
            countText = numberInstance.format(count);
        } catch (Exception ex) {
            countText = String.valueOf(count);
        }
        return countText;
    }

    private void applyTips(Map<String, String> tips) {
        if (tips == null) {
            tips = new HashMap<>();
        }
        // A missing key gives an empty string rather than null.
        unsolvedTip = tips.containsKey("ask_tips_unsolved") ? tips.get("ask_tips_unsolved") : "";
        solvedTip = tips.containsKey("ask_tips_solved") ? tips.get("ask_tips_solved") : "";
        streamTip = tips.containsKey("ask_tips_stream") ? tips.get("ask_tips_stream") : "";
        // Only the visible page is refreshed right away; the other pages keep their earlier tips.
        refreshTip(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (v == unresolvedTab) {
            // Each tab acts only when its page is not already shown, so a repeat tap does nothing.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        } else if (v == solveTab) {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        } else if (v == msgLayout) {
            if (viewPager.getCurrentItem() != 2) {
                //登录后才能切换到消息页面
                if (LoginManager.getInstance().checkLoginWithCallback(this, new LoginCallback(this))) {
                    selectTab(2);
                    viewPager.setCurrentItem(2);
                }
            }
        }
    }

    /**
     * 切换到Tab
     */
    final void selectTab(int index) {
        // An index outside 0 to 2 gives a null view, so no tab is marked selected and currentTab
        // becomes null.
        TextView view = tabForIndex(index);
        animalLayout.moveTo(index);
        if (currentTab != null) {
            currentTab.setSelected(false);
        }
        if (view != null) {
            view.setSelected(true);
        }
        currentTab = view;
    }

    private TextView tabForIndex(int index) {
        if (index == 0) {
            return unresolvedTab;
        } else if (index == 1) {
            return solveTab;
        } else if (index == 2) {
            return msgTab;
        }
        return null;
    }

    @Override
    public void onHeaderScroll(float offset, int scrollTag) {
        // Scroll reports from pages that are not visible are ignored, so hidden lists cannot move
        // the header.
        if (viewPager.getCurrentItem() == scrollTag) {
            headerscroll.HeaderScroller scroller = headerScrollers.get(scrollTag);
            headerscroll.HeaderScrollResult result = scroller.onScroll(offset, getHeaderY());
            if (result != null) {
                setHeaderOffset(result.offset);
            }
            // The other pages' scrollers re-sync to the new header position, while the active one
            // records it as its last known Y for its next offset calculation.
            for (int i = 0; i < fragments.length; i++) {
                if (i != scrollTag) {
                    headerScrollers.get(i).syncHeader();
                } else {
                    scroller.setLastHeaderY(getHeaderY());
                }
            }
        }
    }

    private void setHeaderOffset(float offset) {
        // Limits upward travel: with maxHeaderOffset 264, an offset of 100 gives a translation of
        // -100 and an offset of 400 gives -264.
        offset = Math.max(-Math.min(offset, maxHeaderOffset), -maxHeaderOffset);
        headerView.setTranslationY(offset);
    }

    @Override
    public float getHeaderY() {
        return headerView.getTranslationY();
    }

    @Override
    public float getHeaderMinY() {
        // Header Y limit: pinnedOffset plus 40 dp.
        return pinnedOffset + DensityUtils.dpToPx(this, 40.0F);
    }

    @Override
    public void registerHeaderScroller(Object tag, headerscroll.HeaderScroller scroller) {
        headerScrollers.put(tag, scroller);
    }

    public void updateMsgIcon() {
        // Shows a red dot on the right of the message tab while the application reports a new
        // message, and clears it otherwise.
        if (((CustomApplication) getApplication()).hasNewMessage()) {
            msgTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_circle_bg, 0);
        } else {
            msgTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance().stop();
        // Cancelling stops the update listener from writing to the count view after the activity
        // is destroyed.
        if (countAnimator != null && countAnimator.isStarted()) {
            countAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Page positions map directly onto the fragments array, so there are exactly as many pages as
     * fragments (three).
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
