/*
 * Builds the car Q&A hub: a banner pager, a row of topic labels and three tabbed question lists
 * whose fragments are created up front. initViews sets up the toolbar, banner, labels and tabs,
 * then one request feeds the banner, the labels, the notices and the first page. The success path,
 * the bad-code path and onFailure all end by asking all three fragments to load their data. The
 * label rows set labelState, which decides how far the header can collapse. Fragments report
 * scrolling through registerHeader and onScroll, and the operation dialog follows onPause,
 * onResume and onDestroy.
 */
package cn.branonex.dratetia.ui.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.event.BindPhoneEvent;
import cn.branonex.dratetia.extra.AppOperationProvider;
import cn.branonex.dratetia.model.question.QuestionBannerModel;
import cn.branonex.dratetia.model.question.QuestionNoticeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.information.widget.MyViewPager;
import cn.branonex.dratetia.ui.question.adapter.QuestionBannerAdapter;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.utils.ViewTouchAreaUtils;
import com.dratetia.libraries.clcommunity.widget.CustomViewPager;
import cn.branonex.dratetia.widget.QuestionLabel;

import com.dratetia.libraries.clui.header.ScrollHeaderHelper;
import com.dratetia.libraries.clui.header.ScrollHeaderListener;
import com.dratetia.libraries.clui.header.ScrollOffset;
import com.dratetia.libraries.clui.tab.ClTabsView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cloperationview.OperationDialog;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionActivity extends BaseActivity implements ScrollHeaderListener {

    private CustomViewPager viewPager;

    private List<String> tabTitles;

    private ClTabsView tabsView;
    private FragmentNewQuestion[] fragments;
    private CustomAdapter adapter;

    /**
     * Set to 112 dp in both initBanner and initTabs; getLabelHeaderHeight adds the label rows and
     * a margin on top of it.
     */
    private int headerHeight;
    private RelativeLayout headerLayout;
    private MyViewPager bannerPager;
    private InfiniteIconPageIndicator bannerIndicator;
    /**
     * Created in initBanner, which initViews runs before loadBanner dereferences it.
     */
    private CommunityApi questionApi;
    private QuestionBannerAdapter bannerAdapter;
    private ImageView forumEntryView;
    //话题集合
    private QuestionLabel labelLayout;

    @Override
    protected void initViews() {
        setupToolbar();
        // Must come before loadBanner, because it creates questionApi and the fragments that the
        // reply writes into.
        initViews24();
        loadBanner();
    }

    private void setupToolbar() {
        getToolbar2().setTitle("汽车问答");
        getToolbar2().addMenu(R.menu.mine);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // MyNewCarQAActivity is started only from LoginGuard's success callback; returning
                // false leaves the click reported as not consumed.
                if (item.getItemId() == R.id.menu_mine) {
                    LoginGuard.getInstance().requireLogin(QuestionActivity.this, new LoginGuard.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            super.onLoginSuccess();
                            Intent intent = new Intent(QuestionActivity.this, MyNewCarQAActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                return false;
            }
        });
        setBackNavigation();
    }

    private void initViews24() {
        // initBanner creates questionApi and the operation dialog; initTabs registers with
        // EventBus and builds the fragments.
        initBanner();
        initLabelView();
        initTabs();
    }

    private void initTabs() {
        // Undone in onDestroy.
        EventBus.getDefault().register(this);
        viewPager = (CustomViewPager) findViewById(R.id.questionViewPager);
        tabsView = (ClTabsView) findViewById(R.id.tabs);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        forumEntryView = (ImageView) findViewById(R.id.askBtn);

        forumEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.getInstance().requireLogin(QuestionActivity.this, new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        super.onLoginSuccess();
                        Intent intent = new Intent(QuestionActivity.this, ForumSendTopicActivity.class);
                        // Request type 4, with a title field and an explicitly null tag name.
                        intent.putExtra("tag_req_type", 4);
                        intent.putExtra("tag_topic_has_title", true);
                        intent.putExtra("tag_question_tag_name", (String) null);
                        startActivity(intent);
                    }
                });
            }
        });

        tabTitles = new ArrayList<>();

        // The same value initBanner already set.
        headerHeight = DensityUtils.dp2px(112.0F);

        tabTitles.add("推荐问答");
        tabTitles.add("一周热门");
        tabTitles.add("待解决");

        fragments = new FragmentNewQuestion[3];
        // Keeps all three pages attached from any position.
        viewPager.setOffscreenPageLimit(2);

        // In each call the second argument equals the page index.
        fragments[0] = FragmentNewQuestion.newInstance(1, 0);
        fragments[1] = FragmentNewQuestion.newInstance(2, 1);
        fragments[2] = FragmentNewQuestion.newInstance(5, 2);


        adapter = new CustomAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onPageChanged has an empty body, so only ensureScrollController has an effect
                // here.
                onPageChanged(position);
                fragments[position].ensureScrollController();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        tabsView.setTabs(tabTitles, 0);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, String tab) {
                viewPager.setCurrentItem(index);
            }
        });
        viewPager.setCurrentItem(0);
    }

    // rows of labels under the banner: none, one, or two once they overflow the screen width
    private final int LABEL_DEFAULT = 0;
    private final int LABEL_EXPANDED_FULL = 1;
    private final int LABEL_EXPANDED = 2;

    /**
     * labelState is also the row count multiplied into getLabelHeaderHeight, so the constants must stay
     * 0, 1 and 2.
     */
    private int labelState = LABEL_DEFAULT;

    private void initLabelView() {
        // Left as laid out until showTags makes it visible for a non-empty tag list.
        labelLayout = (QuestionLabel) findViewById(R.id.labelLayout);
    }

    private void onPageChanged(int position) {

    }

    private Map<Object, ScrollHeaderHelper> headerMap = new HashMap<>();

    @Override
    public void onClick(View v) {

    }

    @Override
    public float getHeaderOffset() {
        return headerLayout.getTranslationY();
    }

    @Override
    public float getScrollRange() {
        // For example, at labelState 1, getLabelHeaderHeight gives 112 + 40 + 24 = 176 dp; adding
        // 86 gives 262 dp, or 786 px at density 3.
        return getLabelHeaderHeight() + DensityUtils.dp2px(86.0F);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // operationView is only assigned in initBanner, so these forwarding calls are skipped
        // until it exists.
        if (operationView != null) {
            operationView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BindPhoneEvent event) {
        // Switches to tab 2, the unresolved-questions list.
        tabsView.setCurrentPosition(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (operationView != null) {
            operationView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (operationView != null) {
            operationView.resume();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_question;
    }

    /**
     * Same clamp as in onScroll, but the limit is getLabelHeaderHeight(), which depends on labelState
     * at the moment of the call.
     */
    private void updateTranslation(float offset) {
        /* 1.限制范围 */
        float translationY = Math.max(-Math.min(offset, getLabelHeaderHeight()), -getLabelHeaderHeight());
        /* 2.设置偏移 */
        headerLayout.setTranslationY(translationY);
    }

    private void showTags(List<QuestionBannerModel.DataBean.TagBean> tag) {
        // A null or empty list keeps zero label rows, so getLabelHeaderHeight adds nothing for
        // labels; the label view's visibility is not changed on this path.
        if (tag == null || tag.isEmpty()) {
            labelState = LABEL_DEFAULT;
            return;
        }
        labelLayout.setVisibility(View.VISIBLE);
        labelState = LABEL_EXPANDED_FULL;

        View labelItem;
        TextView nameTv;

        int lineWidth = 0;

        for (final QuestionBannerModel.DataBean.TagBean label : tag) {
            labelItem = View.inflate(this, R.layout.item_question_label, null);
            nameTv = (TextView) labelItem.findViewById(R.id.name);
            // The listener is attached before the blank-name check, so a skipped tag simply never
            // gets added to the layout.
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionLabelDetailActivity.start(QuestionActivity.this, label.getId(), label.getName());
                }
            });
            if (TextUtils.isEmpty(label.getName())) {
                continue;
            }
            nameTv.setText(label.getName());

            // lineWidth is a running total over all labels, not per row, so it only decides
            // whether the labels together exceed one screen width.
            lineWidth += ViewTouchAreaUtils.getViewWidth(labelItem);

            // On a 1080 px screen with widths 300, 400 and 450, the total reaches 1150 on the
            // third label and labelState becomes LABEL_EXPANDED; it never goes past two rows.
            if (lineWidth > ScreenUtils.getScreenWidth(this) && labelState != LABEL_EXPANDED)
                labelState = LABEL_EXPANDED;

            labelLayout.addView(labelItem);
        }

        labelItem = View.inflate(this, R.layout.item_question_label, null);
        nameTv = (TextView) labelItem.findViewById(R.id.name);
        nameTv.setText("全部...");
        // The click is set on the whole item here, not on the name text as for tag items, and it
        // opens the full label list.
        labelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionLabelActivity.start(QuestionActivity.this);
            }
        });

        // The trailing item counts toward the width too: 900 px of tags plus a 200 px item passes
        // 1080, which also gives two rows.
        if (labelState != LABEL_EXPANDED && lineWidth + ViewTouchAreaUtils.getViewWidth(labelItem) > ScreenUtils.getScreenWidth(this))
            labelState = LABEL_EXPANDED;

        labelLayout.addView(labelItem);

    }


    private int getLabelHeaderHeight() {
        // Each label row adds 40 dp; for example, labelState 2 gives 112 + 80 + 24 = 216 dp.
        return headerHeight + labelState * DensityUtils.dp2px(40.0F) + DensityUtils.dp2px(24.0F);
    }

    private OperationDialog operationView;

    private void initBanner() {
        headerHeight = DensityUtils.dp2px(112.0F);
        bannerIndicator = (InfiniteIconPageIndicator) findViewById(R.id.indicator);

        bannerPager = (MyViewPager) findViewById(R.id.rollPagerView);
        bannerAdapter = new QuestionBannerAdapter();
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.setDuration(3000);
        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.setInterval(5);
        bannerIndicator.a();
        // Built with the question operation string and AppOperationProvider; onPause, onResume and
        // onDestroy forward to it.
        operationView = new OperationDialog(this, getResources().getString(R.string.operation_question), new AppOperationProvider());

        questionApi = DataFactory.create(CommunityApi.class);
    }

    private void loadBanner() {
        questionApi.getQuestionBanners().enqueue(new Callback<QuestionBannerModel>() {
            @Override
            public void onResponse(Call<QuestionBannerModel> call, Response<QuestionBannerModel> response) {
                QuestionBannerModel o = response.body();
                // Steps run in order: banner, then labels (which set labelState), then notices,
                // then the first page, which also starts loading every page.
                if (o != null && o.getCode() == 1 && o.getData() != null) {
                    updateBanner(o.getData());
                    showTags(o.getData().getTag());
                    showNotice(o.getData().getNotice());
                    updateFirstFragment(o.getData());
                } else {
                    // A code other than 1 or missing data still loads all three lists, just
                    // without banner content.
                    showBannerFallback();
                }
            }

            @Override
            public void onFailure(Call<QuestionBannerModel> call, Throwable e) {
                showBannerFallback();
            }
        });
    }

    private void showNotice(List<QuestionNoticeModel> notice) {
        // Needs at least three entries, yet only entries 1 and 2 reach a page; entry 0 is not
        // passed to any fragment.
        if (notice != null && notice.size() >= 3) {
            if (notice.get(1) != null && !TextUtils.isEmpty(notice.get(1).getText()))
                fragments[1].setNotice(notice.get(1));
            if (notice.get(2) != null && !TextUtils.isEmpty(notice.get(2).getText()))
                fragments[2].setNotice(notice.get(2));
        }
    }

    private void showBannerFallback() {
        // Reached on every outcome of loadBanner, including a good reply through
        // updateFirstFragment.
        fragments[0].loadData();
        fragments[1].loadData();
        fragments[2].loadData();
    }

    private void updateBanner(QuestionBannerModel.DataBean datas) {
        bannerAdapter.setBannerData(datas);
        bannerIndicator.a();
    }

    private void updateFirstFragment(QuestionBannerModel.DataBean datas) {
        // Page 0 receives the banner data before any page starts loading.
        fragments[0].updateBanner(datas);
        showBannerFallback();
    }

    @Override
    public void onScroll(float dy, int position) {
        if (viewPager.getCurrentItem() == position) {
            // Needs helpers registered under Integer keys 0 to 2, since registerHeader's Object
            // keys are looked up here with autoboxed page indices.
            ScrollHeaderHelper controller = headerMap.get(position);
            ScrollOffset scrollOffset = controller.computeOffset(dy, getHeaderOffset());
            if (scrollOffset != null) {
                // Clamped to getLabelHeaderHeight(), so more label rows let the header slide
                // further up.
                updateTranslation(scrollOffset.offset);
            }

            //非当前页重置
            for (int i = 0; i < fragments.length; i++)
                if (i != position) {
                    // Every other page's helper is reset, so all three indices need a registered
                    // helper.
                    headerMap.get(i).reset();
                } else {
                    // Recorded after updateTranslation, so the helper stores the position just
                    // applied.
                    controller.setLastHeaderY(getHeaderOffset());
                }
        }
    }

    @Override
    public void registerHeader(Object who, ScrollHeaderHelper controller) {
        // A second registration under the same key replaces the earlier helper.
        headerMap.put(who, controller);
    }

    public static void startWithTag(Context context, String tag) {
        // The tag goes only to openSingleForum; QuestionActivity is then started as well, with no
        // extras.
        CommunityCourier.openSingleForum(context, tag);
        context.startActivity(new Intent(context, QuestionActivity.class));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }


    /******************************************************
     * PageAdapter
     ******************************************************/
    public class CustomAdapter extends FragmentStatePagerAdapter {


        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Always the prebuilt instance, so the adapter never creates a fragment of its own.
            return fragments[position];
        }
    }

}
