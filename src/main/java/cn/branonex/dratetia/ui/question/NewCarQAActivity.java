/*
 * Shows the car-picking Q&A screen: a sliding header with a live online counter sits above three
 * tabbed pages (hot, latest, ranking), and their fragments are built once into a fixed array.
 * initViews builds the toolbar, pager and tabs, then sends one request. Its reply gives each page
 * its notice and either counts the online number up or shows the offline placeholder. Fragments
 * report scrolling through registerHeader and onScroll, which move the header for the current page
 * and reset the other pages' helpers. The ask button and the toolbar menu both pass through
 * LoginGuard before opening another screen.
 */
package cn.branonex.dratetia.ui.question;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import cn.branonex.dratetia.event.LogoutEvent;
import cn.branonex.dratetia.model.question.JsonNewCarBanner;
import cn.branonex.dratetia.model.question.QuestionNoticeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.login.LoginGuard;
import com.dratetia.libraries.clcommunity.widget.CustomViewPager;

import com.dratetia.libraries.clui.header.ScrollHeaderHelper;
import com.dratetia.libraries.clui.header.ScrollHeaderListener;
import com.dratetia.libraries.clui.header.ScrollOffset;
import com.dratetia.libraries.clui.tab.ClTabsView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewCarQAActivity extends BaseActivity implements ScrollHeaderListener {
    private ClTabsView tabsView;
    private CustomViewPager viewPager;


    /**
     * Built once in initViews23 and returned by CustomAdapter; slot i is page i, and loadBanner,
     * onEvent and onScroll all index it by that position.
     */
    private FragmentNewCar[] fragments;
    private CustomAdapter adapter;

    private RelativeLayout headerLayout;
    private TextView onlineCountView;//在线人数
    private TextView unitView;//单位

    /**
     * Created in initQuestionData; loadBanner dereferences it, so it must not run before that.
     */
    private CommunityApi questionApi;

    private TextView askButton;

    private List<String> titles;

    private RelativeLayout bottomLayout;

    private TextView offlineHintView;
    private ImageView placeholderImage;

    /**
     * Kept so that a later reply can cancel a count-up that is still running before starting its
     * own.
     */
    private ValueAnimator countAnimator;

    public NewCarQAActivity() {
        // Runs when the activity object is constructed, before any view exists; the returned
        // client is not stored.
        CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    @Override
    protected void initViews() {
        // initViews23 must run before initQuestionData, because the banner callback writes into fragments
        // and into views that initViews23 creates.
        setupToolbar();
        initViews23();
        initQuestionData();
    }

    private void setupToolbar() {
        getToolbar2().setTitle("老司机帮选车");
        getToolbar2().addMenu(R.menu.mine_release);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // MyNewCarQAActivity is started only from LoginGuard's success callback, never
                // directly from the click.
                if (item.getItemId() == R.id.menu_mine) {
                    LoginGuard.getInstance().requireLogin(NewCarQAActivity.this, new LoginGuard.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            Intent intent = new Intent(NewCarQAActivity.this, MyNewCarQAActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        setBackNavigation();
    }

    private void initViews23() {
        // Undone in onDestroy; without that pairing the bus would keep a reference to this
        // activity after it is gone.
        EventBus.getDefault().register(this);
        titles = new ArrayList<>();
        titles.add("热门问题");
        titles.add("最新问题");
        titles.add("排行榜");

        placeholderImage = (ImageView) findViewById(R.id.placeholder_image);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        onlineCountView = (TextView) findViewById(R.id.onlineCount);
        unitView = (TextView) findViewById(R.id.unitView);
        tabsView = (ClTabsView) findViewById(R.id.tabs);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        offlineHintView = findViewById(R.id.offlineHintView);
        askButton = findViewById(R.id.askBtn);
        // 112 dp in pixels; this is the furthest updateHeaderOffset lets the header slide up.
        headerHeight = DensityUtils.dp2px(112.0F);
        // With three pages, a limit of 2 keeps every page's fragment attached whichever page is
        // selected.
        viewPager.setOffscreenPageLimit(2);
        fragments = new FragmentNewCar[3];
        // Slot order must match titles, and slot 1 must stay a FragmentNewCarHotAndNew because
        // onEvent casts it.
        fragments[0] = FragmentNewCarHotAndNew.newInstance(0, "", 0);
        fragments[1] = FragmentNewCarHotAndNew.newInstance(1, "", 1);
        fragments[2] = FragmentNewCarRank.newInstance("", 2);

        adapter = new CustomAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page change, for swipes and tab taps alike, since tab taps go
                // through viewPager.setCurrentItem.
                fragments[position].ensureScrollController();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, String tab) {
                viewPager.setCurrentItem(index);

            }
        });
        // Tab 0 and page 0 are selected together, so the tab strip and the pager start out in
        // agreement.
        tabsView.setTabs(titles, 0);
        viewPager.setCurrentItem(0);


        // A negative skew slants the label text to the right like italics; setFlags then replaces
        // all paint flags with anti-aliasing alone.
        askButton.getPaint().setTextSkewX(-0.1F);
        askButton.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.getInstance().requireLogin(NewCarQAActivity.this, new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        super.onLoginSuccess();
                        Intent intent = new Intent(NewCarQAActivity.this, ForumSendTopicActivity.class);
                        // forumId and topicName are read when login succeeds, so they carry
                        // whatever setForumInfo stored last, or null if it was never called.
                        intent.putExtra("tag_req_type", 10);
                        intent.putExtra("tag_forum_id", forumId);
                        intent.putExtra("tag_topic_name", topicName);
                        intent.putExtra("tag_new_car_type", 0);
                        intent.putExtra("tag_topic_has_title", false);
                        startActivity(intent);
                    }
                });
            }
        });
    }


    @Override
    public float getScrollRange() {
        // A fixed 200 dp, larger than the 112 dp headerHeight that updateHeaderOffset clamps to.
        return DensityUtils.dp2px(200.0F);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(LogoutEvent logout) {
        ((FragmentNewCarHotAndNew) fragments[1]).initViews();
        tabsView.setCurrentPosition(1);
    }


    private void initQuestionData() {
        questionApi = DataFactory.create(CommunityApi.class);
        loadBanner();

    }

    private void loadBanner() {
        questionApi.getQuestionCommonInfo().enqueue(new Callback<JsonNewCarBanner>() {
            @Override
            public void onResponse(Call<JsonNewCarBanner> call, Response<JsonNewCarBanner> response) {
                JsonNewCarBanner o = response.body();
                // Only a body with code 1 is used; any other code, a null body or null data leaves
                // the header untouched, whereas onFailure switches to the offline state.
                if (o != null && o.getCode() == 1) {
                    if (o.getData() != null) {
                        List<QuestionNoticeModel> notice = o.getData().getNotice();
                        // Notices map to pages by index: entry 0 to hot, 1 to latest, 2 to
                        // ranking. A list shorter than three is ignored entirely, and null or
                        // blank entries are skipped one by one.
                        if (notice != null && notice.size() >= 3) {
                            if (notice.get(0) != null && !TextUtils.isEmpty(notice.get(0).getText()))
                                fragments[0].setNotice(notice.get(0));
                            if (notice.get(1) != null && !TextUtils.isEmpty(notice.get(1).getText()))
                                fragments[1].setNotice(notice.get(1));
                            if (notice.get(2) != null && !TextUtils.isEmpty(notice.get(2).getText()))
                                fragments[2].setNotice(notice.get(2));
                        }
                        int onlineNum = o.getData().getOnline_num();
                        // For example, 0 shows the placeholder image, while 1234 counts up from
                        // zero and shows the number with its unit.
                        if (onlineNum != 0) {
                            animateOnlineCount(onlineNum);
                            // The raw number is set at once; the animator's updates then overwrite
                            // it with the grouped text from formatCount.
                            onlineCountView.setText(onlineNum + "");
                            placeholderImage.setVisibility(View.GONE);
                            offlineHintView.setVisibility(View.VISIBLE);
                            onlineCountView.setVisibility(View.VISIBLE);
                            unitView.setVisibility(View.VISIBLE);
                        } else {
                            showOfflineState();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonNewCarBanner> call, Throwable e) {
                showOfflineState();
            }
        });
    }

    private void showOfflineState() {
        // The reverse of the visible branch in loadBanner: the counter, hint and unit are hidden
        // and only the placeholder image shows.
        onlineCountView.setVisibility(View.GONE);
        offlineHintView.setVisibility(View.GONE);
        unitView.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {

    }

    private String formatCount(int count) {
        // The CHINA locale groups thousands with commas, so 12345 becomes "12,345"; the rounding
        // mode and the single fraction digit have no effect on the whole numbers passed in here.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.CHINA);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setMaximumFractionDigits(1);
        String res;
        long carCountLong = count;
        try {
            res = format.format(carCountLong);
        } catch (Exception e) {
            // If formatting throws, the plain decimal string is shown instead.
            res = String.valueOf(count);
        }
        return res;
    }

    private void animateOnlineCount(int onlineNum) {
        // A new reply restarts the count from zero rather than letting two animators write to the
        // same view.
        if (countAnimator != null && countAnimator.isStarted())
            countAnimator.cancel();
        // Linear from 0 to onlineNum over 2 s, so for 5000 the view reads about "2,500" after 1 s.
        countAnimator = ValueAnimator.ofInt(0, onlineNum);
        countAnimator.setDuration(2000L);
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int num = (int) animation.getAnimatedValue();
                String count = formatCount(num);
                onlineCountView.setText(count);
            }
        });
        countAnimator.start();
    }


    /******************************************************
     * Header Control
     ******************************************************/
    private int headerHeight = 0;
    /**
     * Keys come from registerHeader, but onScroll looks them up with autoboxed page indices, so
     * fragments must register under Integer keys 0 to 2.
     */
    private Map<Object, ScrollHeaderHelper> headerMap = new HashMap<Object, ScrollHeaderHelper>();

    @Override
    public float getHeaderOffset() {
        // The header's current translation is the shared scroll state; negative values mean it has
        // slid up.
        return headerLayout.getTranslationY();
    }

    /**
     * Clamps the offset to headerHeight. With headerHeight 336 px, an offset of 100 gives -100,
     * 500 gives -336, and -50 gives +50.
     */
    private void updateHeaderOffset(float offset) {
        /* 1.限制范围 */
        float translationY = Math.max(-Math.min(offset, headerHeight), -headerHeight);
        /* 2.设置偏移 */
        headerLayout.setTranslationY(translationY);
    }

    private String forumId;
    private String topicName;

    /**
     * Public so other code can supply the forum and topic that the ask button sends; the values
     * stay until the next call.
     */
    public void setForumInfo(String forumId, String topicName) {
        this.forumId = forumId;
        this.topicName = topicName;
    }

    @Override
    public void onScroll(float dy, int position) {

        // Scroll reports from pages that are not on screen are ignored.
        if (viewPager.getCurrentItem() == position) {
            ScrollHeaderHelper controller = headerMap.get(position);
            // Requires a helper registered under this position; a null ScrollOffset leaves the
            // header where it is.
            ScrollOffset scrollOffset = controller.computeOffset(dy, getHeaderOffset());
            if (scrollOffset != null) {
                updateHeaderOffset(scrollOffset.offset);
            }

            //非当前页重置
            for (int i = 0; i < fragments.length; i++)
                if (i != position) {
                    // Every other page's helper is reset, so each index from 0 to fragments.length
                    // - 1 needs a registered helper.
                    headerMap.get(i).reset();
                } else {
                    // Recorded after updateHeaderOffset, so the helper stores the header position
                    // that was just applied.
                    controller.setLastHeaderY(getHeaderOffset());
                }
        }
    }

    @Override
    public void registerHeader(Object who, ScrollHeaderHelper controller) {
        // A second registration under the same key replaces the earlier helper.
        headerMap.put(who, controller);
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
            // Count and items come from the prebuilt array, so getItem hands back the same
            // fragment instance for a position every time.
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_new_car_qa_activity;
    }


}
