/*
 * Shows ranking lists in a ViewPager with one RankFragment per title fetched from the server. A
 * three-option time selector in the toolbar works alongside the title tabs. currentTimeIndex is
 * the selected period (0 to 2), shared by both listeners and the adapter. Fragments receive it
 * one-based as a string. Each RankTitleModel's canLoad decides whether a period is allowed for
 * that list. A disallowed choice is reverted on the selector, or replaced by the title's
 * getLoadTime. The title request's tag string is also used by onDestroy to cancel it.
 */
package cn.branonex.dratetia.ui.ranklist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.request.RequestQueueManager;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.RankTitleModel;
import cn.branonex.dratetia.network.api.ForumApi;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.ranklist.fragment.RankFragment;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import com.android.volley.VolleyError;
import com.android.volley.a.VolleyListener;
import com.dratetia.libraries.clui.tab.ClTabsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行Activity，包括日、月、周
 */
public class RankMainActivity extends BaseActivity {

    private ViewPager viewPager;
    private ClTabsView tabsView;
    private LoadingDataTipsView noDataTipsView;
    private View loadingView;
    private CustomTabAnimView tabAnimView;

    /**
     * Labels for the selector; positions 0, 1 and 2 are the values currentTimeIndex can take.
     */
    private String[] tabTitles = new String[]{"日", "周", "月"};
    /**
     * Source of the pager's page count and of each page's method and type; it stays empty until
     * the title request succeeds.
     */
    private List<RankTitleModel> rankTitles = new ArrayList<RankTitleModel>();

    private RankFragment currentFragment;
    /**
     * Sent as currentTimeIndex + 1, e.g. index 2 becomes the filter "3".
     */
    private int currentTimeIndex = 0;
    private String fromSource;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_main;
    }

    @Override
    protected void initViews() {
        setupTabAnim();
        bindViews();
        loadRankTitles();

        // 获取外部传入的来源
        fromSource = getIntent().getStringExtra("from");
    }

    private void setupTabAnim() {
        setBackNavigation();
        tabAnimView = new CustomTabAnimView(this, tabTitles);
        getToolbar2().addMiddleView(tabAnimView);
        tabAnimView.setCheckListener(new CustomTabAnimView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int checkId) {
                // Picking the period that is already selected does nothing.
                if (currentTimeIndex != checkId) {
                    // 允许查询的时间段
                    if (rankTitles.size() > 0) {
                        // The check uses the title of the page currently shown, not the tab being
                        // touched.
                        boolean canLoad = rankTitles.get(viewPager.getCurrentItem()).canLoad(checkId);
                        if (canLoad) {
                            currentFragment.setFilterTime("" + (checkId + 1));
                            currentTimeIndex = checkId;
                            return;
                        }
                        // A disallowed period shows a tip, then falls through to reset the
                        // selector.
                        tipsDialog.showTip("本时段不支持查看", false);
                    }
                    // Also reached before any titles have loaded, so the selector cannot leave its
                    // current period until the lists exist.
                    tabAnimView.setCurrentIndex(currentTimeIndex);
                }
            }
        });
        // If this fires the listener, checkId equals currentTimeIndex (0), so nothing else runs.
        tabAnimView.setCurrentIndex(0);
    }

    private void bindViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        noDataTipsView = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
        viewPager = (ViewPager) findViewById(R.id.container);
        tabsView = (ClTabsView) findViewById(R.id.tabs_view);

        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, String title) {
                // The pager moves first, then the period is checked against the newly chosen
                // title.
                viewPager.setCurrentItem(index);
                if (rankTitles.size() > 0 && currentFragment != null) {
                    boolean canLoad = rankTitles.get(index).canLoad(currentTimeIndex);
                    if (!canLoad) {
                        // When that title cannot show the current period, its own getLoadTime
                        // becomes the period, and the selector is moved to match.
                        currentTimeIndex = rankTitles.get(index).getLoadTime();
                        tabAnimView.setCurrentIndex(currentTimeIndex);
                    }

                    // The period is re-sent to currentFragment even when it did not change.
                    currentFragment.setFilterTime("" + (currentTimeIndex + 1));
                }
            }
        });
    }

    private void loadRankTitles() {
        loadingView.setVisibility(View.VISIBLE);
        ForumApi.getRankTitles(new VolleyListener<JsonGlobalResult<List<RankTitleModel>>>() {
            @Override
            public void a(JsonGlobalResult<List<RankTitleModel>> response) {
                loadingView.setVisibility(View.GONE);
                // A code of 1 counts as success; any other code shows the network-error view.
                if (response.getCode() == 1) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        viewPager.setVisibility(View.VISIBLE);
                        tabsView.setVisibility(View.VISIBLE);

                        rankTitles.clear();
                        rankTitles.addAll(response.getData());

                        // The pager rebuilds its count from rankTitles first: setting the titles
                        // selects tab 0, whose listener moves the pager.
                        pagerAdapter.notifyDataSetChanged();
                        tabsView.setTabs(extractTitleNames(rankTitles), 0);
                    } else {
                        // A successful but empty list leaves the pager and tabs in their existing
                        // visibility and shows the no-data tip.
                        noDataTipsView.showNoData("暂无数据");
                    }
                } else {
                    noDataTipsView.showNetError();
                }

            }

            @Override
            public void a(VolleyError volleyError) {
                super.a(volleyError);
                loadingView.setVisibility(View.GONE);
                noDataTipsView.showNetError();
            }
        }).a((Object) "volley_tag");
    }

    @Override
    public void onClick(View v) {

    }

    private List<String> extractTitleNames(List<RankTitleModel> titleModels) {
        List<String> titleNames = new ArrayList<String>();
        if (titleModels != null) {
            for (RankTitleModel titleModel : titleModels) {
                titleNames.add(titleModel.getName());
            }
        }
        return titleNames;
    }

    @Override
    protected void onDestroy() {
        // Cancels with the same string passed when the title request was sent, so its callback
        // cannot touch this destroyed activity.
        RequestQueueManager.getInstance().cancelAll((Object) "volley_tag");
        rankTitles.clear();
        super.onDestroy();
    }

    private RankPagerAdapter pagerAdapter;

    public class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Lets notifyDataSetChanged drop and re-add every page when titles reload.
            // FragmentPagerAdapter still reattaches an existing fragment found under the same item
            // id instead of calling getItem again.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            return getRankFragment(i);
        }

        @Override
        public long getItemId(int position) {
            // The default id is the position, so fragments are matched to pages by position alone.
            return super.getItemId(position);
        }

        public RankFragment getRankFragment(int position) {
            RankTitleModel titleModel = rankTitles.get(position);
            // Each call builds a new fragment with the current period and the source read from the
            // launching intent.
            return RankFragment.newInstance(titleModel.getMethod(), titleModel.getType(), "" + (currentTimeIndex + 1), fromSource);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the page now shown; both the selector listener and the tab listener send
            // their filter changes to this fragment.
            currentFragment = (RankFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Tied to rankTitles, so the pager is empty until titles load and again after
            // onDestroy clears them.
            return rankTitles.size();
        }
    }
}
