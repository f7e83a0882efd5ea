/*
 * Shows one car type, looked up by the "car_type_id" intent extra. initData adds a toolbar compare
 * item, builds the recycler with a header view, binds the bottom action buttons and creates a
 * CompareManager, then loadCarData requests the detail with a callback that holds this activity.
 * Once carModel holds data, fillCarInfo fills the header's gallery, name, prices and follow
 * button, and enables or grays the actions by sale status. refreshCompareState keeps the menu
 * badge and the compare button in step with the CompareManager. It runs on load, after an add and
 * on every resume. Following is toggled through CarTypeApi, and broadcastConcernChange announces
 * the result through LocalBroadcastManager.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.CarTypeApi;
import cardetail.CarDetailAdapter;
import adapter.CarImagePagerAdapter;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.model.depreciate.AskFloorModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarImageModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeModel;
import cn.branonex.dratetia.module.cartype.ui.buy.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.widget.PageAlertView;
import compare.CompareManager;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import menu.MenuViewHelper;
import cn.branonex.dratetia.app.Analytics;

import com.viewpagerindicator.InfiniteIconPageIndicator;

/**
 * 车型详情
 */
public class CarDetailActivity extends BaseActivity {

    View loadingView;
    PageAlertView alertView;
    RecyclerView recyclerView;
    View flyBadgeView;

    private TextView askPriceText;
    private TextView priceDetailText;
    private TextView addCompareText;

    /**
     * Toolbar "车库" item. Its badge shows the compare count, and its action view is where the fly
     * animation ends.
     */
    private MenuItem compareMenuItem;

    private ViewPager imageViewPager;
    private InfiniteIconPageIndicator imageIndicator;
    private TextView imageCountText;
    private ImageView imageMaskView;
    private TextView priceText;
    private TextView carNameText;
    private TextView guidePriceText;
    TextView attentionText;

    /**
     * Stays null until loaded data is assigned. onClick and refreshCompareState check it before
     * reading from it.
     */
    JsonCarTypeModel carModel;
    CarDetailAdapter carDetailAdapter;

    CompareManager compareManager;

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_act_car_type_detail;
    }

    @Override
    protected void initData() {
        initBaseTitle();
        getToolbar().setTitle("车型详情");
        Analytics.onEvent(this, "573_cartype_info_click", "页面展示");
        // Must exist before loadCarData, because refreshCompareState updates this item's badge.
        compareMenuItem = MenuHelper.addItem(getToolbar().getMenu(), this, 0, 1, 1, "车库");
        getToolbar().setOnMenuItemClickListener(new CarDetailMenuClickListener(this));
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.m_ct_alert);
        recyclerView = (RecyclerView) findViewById(R.id.m_ct_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        carDetailAdapter = new CarDetailAdapter(this);
        // Creating the header also binds its child views into the fields that fillCarInfo later
        // writes to.
        carDetailAdapter.setHeaderView(createHeaderView());
        recyclerView.setAdapter(carDetailAdapter);


        askPriceText = (TextView) findViewById(R.id.m_ct_detail_item_ask_price);
        priceDetailText = (TextView) findViewById(R.id.m_ct_detail_price_detail);
        addCompareText = (TextView) findViewById(R.id.m_ct_detail_add_equals);
        flyBadgeView = findViewById(R.id.m_ct_car_anim_badge);

        // Created before loadCarData, whose refreshCompareState reads the count and membership
        // from it.
        compareManager = new CompareManager(this);

        loadCarData();
    }


    private void loadCarData() {
        // Hides the list and shows the loading view while the request is pending.
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);


        CarTypeApi.getCarTypeDetail(getIntent().getStringExtra("car_type_id"), new CarDataCallback(this));
        // Runs before any data arrives. carModel is still null, so the sale-status check is
        // skipped and the button reflects only the compare list.
        refreshCompareState();
    }

    void fillCarInfo() {
        JsonCarImageModel imageModel = carModel.getImages();
        // The gallery is set up only when at least one image exists. Otherwise the pager,
        // indicator, count and mask are all hidden.
        if (imageModel != null && imageModel.getData() != null && !imageModel.getData().isEmpty()) {
            MSize size = ImageUrlUtils.parseSize(imageModel.getData().get(0).getUrl());
            // Scales the first image to screen width while keeping its aspect ratio. For example,
            // a 1080px-wide screen and a 540x360 image give a scale of 2.0 and a pager height of
            // 720.
            float scale = getResources().getDisplayMetrics().widthPixels * 1f / size.width;
            ViewGroup.LayoutParams layoutParams = imageViewPager.getLayoutParams();
            layoutParams.height = (int) (size.height * scale);
            imageViewPager.setLayoutParams(layoutParams);
            CarImagePagerAdapter pagerAdapter = new CarImagePagerAdapter(this, 2);
            pagerAdapter.setImages(imageModel.getData());
            imageViewPager.setAdapter(pagerAdapter);
            imageIndicator.setInterval(5);
            imageIndicator.setViewPager(imageViewPager);
            imageIndicator.a();
            // The count label appears only for a positive total. For example, 36 shows "36张图片>".
            if (imageModel.getTotalImg() > 0) {
                imageCountText.setText(String.format("%d张图片>", imageModel.getTotalImg()));
            } else {
                imageCountText.setVisibility(View.GONE);
            }
        } else {
            imageViewPager.setVisibility(View.GONE);
            imageIndicator.setVisibility(View.GONE);
            imageCountText.setVisibility(View.GONE);
            imageMaskView.setVisibility(View.GONE);
        }

        CarTypeModel carInfo = carModel.getInfo();
        if (carInfo != null) {
            carNameText.setText(carInfo.getFull_name());
            priceText.setText(carInfo.getDealer_price());
            CharSequence priceText = String.format("指导价  %s", carInfo.getOffice_price());
            SpannableString ss = new SpannableString(priceText);
            // "指导价" is three characters followed by two spaces, so index 4 is the second space.
            // For example, with a price of "12.98万" the string has length 11, and the strike runs
            // from index 4 to 11.
            ss.setSpan(new StrikethroughSpan(), 4, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            guidePriceText.setText(ss);

            // When not on sale, all three buttons are grayed and the compare click is removed.
            // Ask-price and price-detail receive no listener, because the branch below does not
            // run.
            if (carInfo.getSale_status() != 1) {
                askPriceText.setTextColor(getResources().getColor(R.color.m_ct_gray));
                priceDetailText.setTextColor(getResources().getColor(R.color.m_ct_gray));
                addCompareText.setTextColor(getResources().getColor(R.color.m_ct_gray));
                addCompareText.setOnClickListener(null);
            }
            // When on sale, the three clicks are wired first. refreshCompareState may then detach
            // the compare click again if this car is already in the list.
            if (carInfo.getSale_status() == 1) {
                askPriceText.setOnClickListener(this);
                priceDetailText.setOnClickListener(this);
                addCompareText.setOnClickListener(this);
                refreshCompareState();
            }
            // The follow button is wired whenever info exists. Its text and color follow the
            // concern flag: 1 means followed, shown in light blue.
            attentionText.setOnClickListener(this);
            attentionText.setText(carInfo.getConcern() == 1 ? "已关注" : "关注");
            attentionText.setTextColor(carInfo.getConcern() == 1 ?
                    getResources().getColor(R.color.m_ct_light_blue) : getResources().getColor(R.color.m_ct_black));
        }
    }

    View createHeaderView() {
        View header = View.inflate(this, R.layout.m_ct_car_type_detail_list_header, null);
        imageViewPager = (ViewPager) header.findViewById(R.id.m_ct_car_detail_viewpager);
        imageIndicator = (InfiniteIconPageIndicator) header.findViewById(R.id.m_ct_car_detail_icon_indicator);
        imageCountText = (TextView) header.findViewById(R.id.m_ct_car_detail_image_count);
        priceText = (TextView) header.findViewById(R.id.m_ct_car_detail_price);
        carNameText = (TextView) header.findViewById(R.id.m_ct_car_detail_name);
        guidePriceText = (TextView) header.findViewById(R.id.m_ct_car_detail_guide_price);
        attentionText = (TextView) header.findViewById(R.id.m_ct_detail_attention);
        imageMaskView = (ImageView) header.findViewById(R.id.m_ct_image_mask);
        return header;
    }

    /**
     * Inflates the footer and sends clicks on its more-config entry to a listener that holds this
     * activity.
     */
    View createFooterView() {
        View footer = View.inflate(this, R.layout.m_ct_car_type_detail_list_footer, null);
        footer.findViewById(R.id.m_ct_footer_more_config).setOnClickListener(new MoreConfigClickListener(this));
        return footer;
    }

    /**
     * Builds a white PageAlertView, full width and 300dp tall (converted to pixels by dip2px),
     * that shows the empty-config message.
     */
    View createEmptyView() {
        PageAlertView view = new PageAlertView(this);
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 300.0F)));
        view.showEmpty("暂无配置信息", R.drawable.m_ct_alert_empty);
        return view;
    }

    @Override
    public void onResume() {
        // Re-syncs the badge and the compare button each time the activity resumes.
        super.onResume();
        refreshCompareState();
    }

    private void refreshCompareState() {
        // The badge shows the CompareManager's current count.
        MenuHelper.updateBadge(compareMenuItem, compareManager.getCount());
        // 判断当前车型是否已加入对比
        if (compareManager.contains(getIntent().getStringExtra("car_type_id"))) {
            addCompareText.setText("已加入对比");
            addCompareText.setTextColor(getResources().getColor(R.color.m_ct_gray));
            addCompareText.setOnClickListener(null);
        } else {
            addCompareText.setText("加入对比");
            addCompareText.setTextColor(getResources().getColor(R.color.m_ct_black));
            addCompareText.setOnClickListener(this);
        }
        // Applied last, so a car that is not on sale keeps a disabled compare button even when the
        // branch above re-enabled it.
        if (carModel != null && carModel.getInfo() != null && carModel.getInfo().getSale_status() != 1) {
            addCompareText.setTextColor(getResources().getColor(R.color.m_ct_gray));
            addCompareText.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the detail has loaded with info.
        if (carModel == null || carModel.getInfo() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.m_ct_detail_item_ask_price:
                Analytics.onEvent(this, "573_cartype_info_click", "询问底价");
                AskFloorModel model = new AskFloorModel();
                model.setCarId(carModel.getInfo().getId());
                model.setCarName(carModel.getInfo().getFull_name());
                model.setCarImg(carModel.getInfo().getSeries_logo());
                // The ask-price screen is started with the car id followed by fixed arguments.
                AskFloorPriceActivity.start(this, model.getCarId(), 1000, 1, null, 0, null);
                break;
            case R.id.m_ct_detail_price_detail:
                Analytics.onEvent(this, "573_cartype_info_click", "总花费明细");
                CarExpenseCalculatorActivity.start(this, carModel.getInfo().getId());
                break;
            case R.id.m_ct_detail_add_equals:
                Analytics.onEvent(this, "573_cartype_info_click", "加入对比");
                // After the add, the state refresh and the fly animation run only while the
                // activity is not finishing.
                compareManager.add(carModel.getInfo());
                if (!isFinishing()) {
                    refreshCompareState();
                    flyToCompare(v);
                }
                break;
            case R.id.m_ct_detail_attention:
                Analytics.onEvent(this, "573_cartype_info_click", "关注");
                // Asks for the opposite of the current flag: 1 requests 0, and any other value
                // requests 1.
                if (carModel.getInfo().getConcern() == 1) {
                    setConcern(0);
                } else {
                    setConcern(1);
                }
                break;

        }
    }

    /**
     * Animates the badge view from the tapped button toward the compare menu item's action view
     * over 500ms. Nothing happens when the menu item has no action view.
     */
    private void flyToCompare(View view) {
        View actionView = MenuViewHelper.getActionView(compareMenuItem);
        if (actionView != null) {
            // 起始去
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // 目标去
            int[] parentLocation = new int[2];
            actionView.getLocationInWindow(parentLocation);
            // The start point is the button's horizontal center, and half its height above its
            // top. For example, a 200x80 button at (100, 1800) starts at (200, 1760).
            ObjectAnimator translationX = ObjectAnimator.ofFloat(flyBadgeView, "translationX",
                    location[0] + view.getWidth() / 2, parentLocation[0]);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(flyBadgeView, "translationY",
                    location[1] - view.getHeight() / 2, parentLocation[1]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationX, translationY);
            animatorSet.setDuration(500);
            animatorSet.addListener(new FlyAnimatorListener(this));
            animatorSet.start();
        }
    }

    /**
     * With no car type id in the intent, the activity finishes. Otherwise it sends the update with
     * type 2 and the requested status.
     */
    private void setConcern(int status) {
        String carTypeId = getIntent().getStringExtra("car_type_id");
        if (TextUtils.isEmpty(carTypeId)) {
            finish();
        } else {
            CarTypeApi.updateConcern(carTypeId, 2, status, new ConcernCallback(this));
        }
    }

    void broadcastConcernChange() {
        // The action follows the concern flag carModel holds at call time. The intent carries the
        // car type's id, names, logo, price and level, with "car_series_or_type" set to "2".
        // carModel and its info must be non-null.
        String action = carModel.getInfo().getConcern() == 1 ? "car_attention_done" : "car_attention_cancel";
        Intent intent = new Intent(action);
        intent.putExtra("car_type_id", carModel.getInfo().getId());
        intent.putExtra("series_name", carModel.getInfo().getName());
        intent.putExtra("car_type_full_name", carModel.getInfo().getFull_name());
        intent.putExtra("extra_string_car_type_logo", carModel.getInfo().getSeries_logo());
        intent.putExtra("car_official_price", carModel.getInfo().getOffice_price());
        intent.putExtra("car_level_name", carModel.getInfo().getCar_level_name());
        intent.putExtra("car_series_or_type", "2");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
