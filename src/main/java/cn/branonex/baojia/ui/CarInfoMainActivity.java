/*
 * Shows the detail screen for one car series: a transparent toolbar with a compare menu item and
 * badge over a single intro fragment. onCreate reads the series name and id from the intent,
 * fetches the name when it is missing, builds the toolbar and then the fragment. RequestParams
 * events on the default EventBus, chosen by their type, start the badge fly animation, open the
 * picture list or store a sort field. updateToolbarForScroll fades the toolbar from transparent to
 * white and swaps icon tint and title once the progress reaches 1. The compare badge count comes
 * from CompareCarDao on resume and after each animation ends.
 */
package cn.branonex.baojia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarMarketAttributeModel;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.JsonCarSeries;
import cn.branonex.baojia.model.RouteReferInfoModel;
import cn.branonex.baojia.params.RequestParams;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.ui.fragment.carIntro.FragmentNewCarIntroductionMain;
import cn.branonex.baojia.ui.fragment.follow.MulitTypeFollowkActivity;
import cn.branonex.baojia.ui.pic.PicMainListActivity;
import cn.branonex.baojia.utils.CarSeriesApi;
import cn.branonex.baojia.widget.toolbar.ClTextBadgeMenuItemProvider;
import cn.branonex.baojia.widget.toolbar.ToolbarMenuHelper;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.StatusBarUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/********************
 * 显示车系详情的入口
 *
 *******************/
public class CarInfoMainActivity extends BaseActionBarActivity {

    private String seriesName;
    private String seriesId;
    /**
     * Null until setupToolbar first runs; that null check keeps the menu item and listener from
     * being built twice.
     */
    private MenuItem compareMenuItem;
    /**
     * Supplies the number of cars currently in the compare list for the toolbar badge.
     */
    private CompareCarDao badgeCountHelper;
    /**
     * Read in readIntentExtras before setupFragment passes it to the fragment.
     */
    private String referSource;

    /**
     * Set by type 14300 events.
     */
    private String eventText;
    /**
     * Filled in onCreate; setupFragment reads the same extra into its own local variable.
     */
    private String sourceFlag;

    public CarInfoMainActivity() {
        BaojiaService service = DataFactory.create(BaojiaService.class);
    }

    /**
     * The extras must be read first, because setupFragment passes referSource to the fragment.
     */
    private void initData() {
        readIntentExtras();
        setupFragment();
    }

    private void readIntentExtras(){
        referSource = getIntent().getStringExtra("refer");
    }


    private FragmentNewCarIntroductionMain introFragment;
    /**
     * Start and end colors for the toolbar fade: 0 is fully transparent, and the second entry is
     * opaque white.
     */
    private int[] gradientColors = new int[]{0, Color.parseColor("#ffffff")};
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private View compareBadgeView;
    /**
     * Can run twice, once from onCreate and again after the series name loads. Only the first call
     * builds the toolbar, because compareMenuItem is then non-null; later calls only reset the
     * title to a single space.
     */
    private void setupToolbar() {
        setTitle(" ");
        if (compareMenuItem == null){
            toolbar.setNavigationIcon(R.drawable.bj_svg_generic_back_white_btn);
            toolbar.setBackgroundColor(Color.parseColor("#00000000"));
            toolbar.setMiddleTitleTextColor(Color.parseColor("#333333"));
            ClToolbar.fitStatusBar(this, toolbar);
            // Menu item id 1 is the one the click listener below checks for.
            compareMenuItem = ToolbarMenuHelper.createMenuItem(toolbar.getMenu(), this, 0, 1, 1, "对比");
            ToolbarMenuHelper.setTintColor(compareMenuItem, Color.WHITE);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == 1){

                        MulitTypeFollowkActivity.Companion.start(CarInfoMainActivity.this, 2);

                        EventTracker.logEventValue(CarInfoMainActivity.this, "604_chexi", "对比");
                    }
                    // Returns false for every item, including the compare item it has just
                    // handled.
                    return false;
                }
            });
        }

    }

    /**
     * Uses seriesId and seriesName as they are when called. If the name is still being fetched,
     * the fragment receives the empty value. commitNowAllowingStateLoss attaches the fragment
     * synchronously, so introFragment is in place before onCreate returns.
     */
    private void setupFragment() {
        // The floating badge view that playBadgeFlyAnimation moves toward the compare item.
        compareBadgeView = this.findViewById(R.id.bj_car_compare_anim_badge);
        String pos = getIntent().getStringExtra("pos");
        String sourceFlag=getIntent().getStringExtra("SOURCE_FLAG");

        RouteReferInfoModel referInfo = (RouteReferInfoModel) getIntent().getSerializableExtra("referInfo");
        introFragment = FragmentNewCarIntroductionMain.newInstance(seriesId, seriesName, pos, referSource,referInfo,sourceFlag);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_layout, introFragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_info_main);

        // Registered for the whole life of the screen and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Created before onResume, which reads the count from it.
        badgeCountHelper = new CompareCarDao(this);
        setTransparentStatusBar();
        seriesName = getIntent().getStringExtra("extra_string_series_name");
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        sourceFlag=getIntent().getStringExtra("SOURCE_FLAG");

        // When no name came in the intent, the series is loaded by id. On success the alias name
        // is stored and setupToolbar runs again; failures are ignored, and updateToolbarForScroll
        // then falls back to "车系信息".
        if (TextUtils.isEmpty(seriesName)) {
            CarSeriesApi.loadCarSeries(seriesId, new Callback<JsonCarSeries>() {
                @Override
                public void onResponse(Call<JsonCarSeries> call, Response<JsonCarSeries> response) {
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        seriesName = response.body().getData().getAliasName();
                        setupToolbar();
                    }
                }

                @Override
                public void onFailure(Call<JsonCarSeries> call, Throwable t) {

                }
            });
        }
        // Runs at once, without waiting for the name request.
        setupToolbar();
        initData();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RequestParams requestParams) {
        // Types other than the three below are ignored.
        int type = requestParams.type;
        if (type == 14100) {
            // 加入对比后的图标动画
            playBadgeFlyAnimation(requestParams.ids, requestParams.page, requestParams.count);
        } else if (type == 14200){
            // 打开车系图片列表
            if (introFragment != null&&introFragment.getMainData()!=null&& introFragment.getMainData().getData() != null){
                CarSeriesModel data = introFragment.getMainData().getData();
                CarSeriesModel.BottomButtonInfo bottom_button = data.bottom_button;
                CarMarketAttributeModel market_attribute = data.getMarket_attribute();
                if (bottom_button != null){
                    new Gson().toJson(bottom_button);
                }

                String refer_price = "";
                if (market_attribute != null){
                    refer_price = market_attribute.getOfficial_refer_price();
                }
            }
            // Opens the picture list with seriesId whether or not the fragment has loaded its
            // data.
            PicMainListActivity.start(this,seriesId);
        }else if (type==14300){
            // 记录排序字段
            eventText = requestParams.sortField;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every return to the screen, since the compare list may have
        // changed elsewhere.
        ToolbarMenuHelper.updateBadgeCount(compareMenuItem, badgeCountHelper.countCars());
    }

    /**
     * The series name and id must match the extra keys read in onCreate. referInfo is read back
     * with getSerializableExtra. The click event is logged after the activity is started.
     */
    public static void start(Context context, String series_name, String series_id, String pos, String refer,RouteReferInfoModel referInfo) {
        Intent intent = new Intent(context, CarInfoMainActivity.class);
        intent.putExtra("extra_string_series_name", series_name);
        intent.putExtra("extra_string_series_id", series_id);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra("referInfo",referInfo);
        context.startActivity(intent);
        EventTracker.logEventValue(context, "606_chexi", "车系点击" + series_id);
    }

    /**
     * Same as the other overload, plus the source stored under "SOURCE_FLAG", which both onCreate
     * and setupFragment read.
     */
    public static void start(Context context, String series_name, String series_id, String pos, String refer,RouteReferInfoModel referInfo,String source) {
        Intent intent = new Intent(context, CarInfoMainActivity.class);
        intent.putExtra("extra_string_series_name", series_name);
        intent.putExtra("extra_string_series_id", series_id);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra("referInfo",referInfo);
        intent.putExtra("SOURCE_FLAG",source);
        context.startActivity(intent);
        EventTracker.logEventValue(context, "606_chexi", "车系点击" + series_id);
    }



    /**
     * Lets the content draw under a transparent status bar, which is why the toolbar is fitted to
     * the status bar and starts transparent.
     */
    public void setTransparentStatusBar() {
        StatusBarUtils.setFullScreen(this, true);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#00ffffff"));
        StatusBarUtils.setStatusBarTranslucent(this, false);
    }


    /**
     * 加入对比车辆的图标移动到对比按钮的动画
     *
     * @param xy 起始位置
     */
    private void playBadgeFlyAnimation(int[] xy, int x, int y) {
        // Does nothing when the compare item has no badge view, for example before setupToolbar
        // has created it.
        View badgeView = ClTextBadgeMenuItemProvider.getBadgeView(compareMenuItem);
        if (badgeView != null) {
            int[] xy2 = new int[2];
            badgeView.getLocationInWindow(xy2);
            // Starts at the given point shifted by half of x, and half of y upward, using integer
            // division. For example, xy = (100, 400), x = 61, y = 40 gives a start at (130, 380),
            // and the view moves to the badge's window position over 500 ms.
            ObjectAnimator animX = ObjectAnimator.ofFloat(compareBadgeView, "translationX", xy[0] + x / 2, xy2[0]);
            ObjectAnimator aanimY = ObjectAnimator.ofFloat(compareBadgeView, "translationY", xy[1] - y / 2, xy2[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animX, aanimY);
            set.setDuration(500);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hides the flying view once it lands, then updates the count so the new
                    // number appears only after the animation.
                    compareBadgeView.setVisibility(View.INVISIBLE);
                    ToolbarMenuHelper.updateBadgeCount(compareMenuItem, badgeCountHelper.countCars());
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    compareBadgeView.setVisibility(View.VISIBLE);
                }
            });

            set.start();
        }
    }



    /**
     * True while the toolbar shows white icons on a transparent background. The flag makes each
     * icon and title swap happen once per crossing of 1, not on every scroll update.
     */
    private boolean isLightToolbar = true;
    public void updateToolbarForScroll(Float scrollProgress) {
        // For example, progress 0.4 keeps the light look, and 1.2 switches to the dark icon with
        // the series name, or "车系信息" when the name is empty.
        if (scrollProgress >= 1 && isLightToolbar) {
            isLightToolbar = false;
            toolbar.setNavigationIcon(R.drawable.bj_svg_generic_back_btn);
            ToolbarMenuHelper.setTintColor(compareMenuItem, Color.parseColor("#333333"));
            toolbar.setTitle(TextUtils.isEmpty(seriesName) ? "车系信息" : seriesName);
        }
        if (scrollProgress < 1 && !isLightToolbar) {
            isLightToolbar = true;
            toolbar.setNavigationIcon(R.drawable.bj_svg_generic_back_white_btn);
            ToolbarMenuHelper.setTintColor(compareMenuItem, Color.WHITE);
            toolbar.setTitle("");
        }

        // Interpolates between the two gradient colors: progress 0 gives transparent and 1 gives
        // white.
        int color = (int) colorEvaluator.evaluate(scrollProgress, gradientColors[0], gradientColors[1]);
        FrameLayout toolbarLayout = this.toolbar;
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundColor(color);
        }
    }

}
