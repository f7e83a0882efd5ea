/*
 * Shows one car series: a header with a photo pager, dealer and struck-through guide prices, a
 * follow toggle and tool shortcuts, above a tabbed list of car types, with a toolbar garage item
 * that carries a count badge. Loading is chained. initViews builds the header and adapter,
 * loadSeries fetches the series and binds the header, then loadCarTypes fetches the tab groups and
 * loadPage fetches the list for the adapter. Every request keys on the series_id intent extra, and
 * the activity finishes when that extra is empty. The fetched seriesModel is shared state, read by
 * the follow toggle, the upload intent and the follow broadcast.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import adapter.CarImagePagerAdapter;
import adapter.CarSeriesAdapter;
import cn.branonex.dratetia.app.Analytics;
import api.CarTypeApi;
import compare.CompareManager;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import menu.MenuViewHelper;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.module.cartype.model.CarSeriesModel;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.ui.config.CarCompareActivity;
import cn.branonex.dratetia.module.cartype.model.detail.CarToolModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarImageModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarSeriesModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dodola.rocoo.Hack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.List;

public class CarSeriesActivity extends BaseActivity {
    /**
     * Garage toolbar item. updateMenuState writes its badge, and its action view is the end point
     * of the add-to-garage animation.
     */
    private MenuItem menuItem;

    /**
     * Set from every series response in loadSeries, whether or not that request failed.
     */
    JsonCarSeriesModel seriesModel;

    PageAlertView alertView;
    RecyclerView recyclerView;
    CarSeriesAdapter detailAdapter;
    /**
     * Source of the garage car count that the menu badge shows.
     */
    CompareManager presenter;

    private ViewPager imagePager;
    private InfiniteIconPageIndicator indicator;
    private TextView imageCountView;
    private TextView priceView;
    private TextView guidePriceView;
    TextView attentionView;
    private LinearLayout toolLayout;
    private RadioGroup categoryGroup;
    private ImageView imageMask;

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only keeps a
        // reference to Hack in the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_act_car_series_detail;
    }

    View loadingView;
    /**
     * Floating badge moved from a tapped row to the garage menu item. It is made visible when the
     * animation starts and hidden when it ends.
     */
    View carAnimBadge;

    @Override
    protected void initViews() {
        initBaseTitle();

        Analytics.onEvent(this,"573_cartype_detail_click","页面展示");
        getToolbar().setTitle("车系详情");
        // The garage item opens CarCompareActivity; the listener below handles the toolbar's only
        // custom item.
        menuItem = MenuHelper.addMenuItem(getToolbar().getMenu(), this, Menu.NONE, 1, 1, "车库");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Analytics.onEvent(CarSeriesActivity.this,"573_cartype_detail_click","我的车库");
                Intent intent = new Intent(CarSeriesActivity.this, CarCompareActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // Must exist before updateMenuState at the end of initViews, which reads its count.
        presenter = new CompareManager(this);

        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.m_ct_alert);
        carAnimBadge = findViewById(R.id.m_ct_car_anim_badge);

        recyclerView = (RecyclerView) findViewById(R.id.m_ct_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new CarSeriesAdapter(this);
        // The header views are created here, before loadSeries, because bindSeriesData writes into
        // the fields this call assigns.
        detailAdapter.setHeaderView(createHeaderView());
        detailAdapter.setCallback(new CarSeriesAdapter.Callback() {
            @Override
            public void onCompareClick(final View target, CarTypeModel model) {
                Analytics.onEvent(CarSeriesActivity.this,"573_cartype_detail_click","车型展示");
                // A type whose deleted flag is "1" is not added to the garage. Instead it opens
                // the upload screen with request code 1, passing the type's ids and the series
                // name taken from seriesModel.
                if ("1".equals(model.getDeleted())) {
                    Intent intent = new Intent(CarSeriesActivity.this, CarSeriesUploadActivity.class);
                    intent.putExtra("car_type_id", model.getId());
                    intent.putExtra("car_type_name", model.getFull_name());
                    intent.putExtra("car_type_series_id", model.getCar_serial_id());
                    intent.putExtra("series_name", seriesModel.getInfo().getName());
                    startActivityForResult(intent, 1);
                    return;
                }
                // Only when the callback reports true does the badge refresh and the badge view
                // fly to the menu; otherwise nothing on screen changes.
                CarCompareHelper.addCar(CarSeriesActivity.this, model, new CompareManager.AddCallback() {
                    @Override
                    public void onResult(boolean showUpdateDialog) {
                        if (showUpdateDialog) {
                            updateMenuState();
                            animateToMenu(target);
                        }
                    }
                });
            }

            @Override
            public void onPriceClick(View target, CarTypeModel model) {
                Analytics.onEvent(CarSeriesActivity.this,"573_cartype_detail_click","清单价<点击");
                Intent intent = new Intent(CarSeriesActivity.this, CarDetailActivity.class);
                intent.putExtra("car_type_id", model.getId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(detailAdapter);
        // Starts the request chain. The list stays hidden until loadCarTypes succeeds.
        loadSeries();

        // Shows the current garage count right away, before any request returns.
        updateMenuState();
    }

    /**
     * Skips the animation when the menu item has no action view. The start point uses screen
     * coordinates and the end point uses window coordinates.
     */
    private void animateToMenu(View target) {
        View menuView = MenuViewHelper.getActionView(menuItem);
        if (menuView != null) {
            int[] start = new int[2];
            target.getLocationOnScreen(start);
            int[] end = new int[2];
            menuView.getLocationInWindow(end);
            // The badge starts at the target's horizontal centre and half a height above its top.
            // For example, a 200x60 target at screen (100, 800) gives a start of (200, 770), and
            // both axes move together to the menu view's position over 500 ms.
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(carAnimBadge, "translationX", start[0] + target.getWidth() / 2, end[0]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(carAnimBadge, "translationY", start[1] - target.getHeight() / 2, end[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnim, yAnim);
            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    carAnimBadge.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    carAnimBadge.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    carAnimBadge.setVisibility(View.GONE);
                }
            });
            set.start();
        }
    }

    /**
     * Inflates the list header and keeps its views in fields for bindSeriesData. It also wires the
     * follow toggle, which needs a logged-in user and then reads seriesModel.
     */
    private View createHeaderView() {
        View headerView = View.inflate(this, R.layout.m_ct_series_list_header, null);
        imagePager = (ViewPager) headerView.findViewById(R.id.m_ct_car_detail_viewpager);
        indicator = (InfiniteIconPageIndicator) headerView.findViewById(R.id.m_ct_car_detail_icon_indicator);
        imageCountView = (TextView) headerView.findViewById(R.id.m_ct_car_detail_image_count);
        priceView = (TextView) headerView.findViewById(R.id.m_ct_car_detail_price);
        guidePriceView = (TextView) headerView.findViewById(R.id.m_ct_car_detail_guide_price);
        attentionView = (TextView) headerView.findViewById(R.id.m_ct_detail_attention);
        toolLayout = (LinearLayout) headerView.findViewById(R.id.m_ct_detail_tool_layout);
        categoryGroup = (RadioGroup) headerView.findViewById(R.id.m_ct_detail_car_cate_layout);
        imageMask = (ImageView) headerView.findViewById(R.id.m_ct_image_mask);

        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(CarSeriesActivity.this,"573_cartype_detail_click","关注点击");
                // A missing login and a null user both lead to the login screen and no request.
                UserInfo user = AccountUtils.isLogin(CarSeriesActivity.this) ? AccountUtils.getUserInfo(CarSeriesActivity.this) : null;
                if (user == null) {
                    LoginRouter.startLogin(CarSeriesActivity.this);
                    return;
                }
                // The current concern value picks the request. Concern 1 sends 0 to unfollow; any
                // other value sends 1 to follow.
                if (seriesModel.getInfo().getConcern() == 1) {
                    CarTypeApi.updateConcern(seriesModel.getInfo().getId(), 1, 0, new JsonCallback<Object>() {
                        @Override
                        public void onPreExecute() {
                            alertView.show("正在取消关注...", true);
                        }

                        @Override
                        public void onPostExecute(Object result, Error error) {
                            if (error == null) {
                                // The local flag is flipped before broadcastAttentionChange,
                                // because that method picks the broadcast action from it.
                                seriesModel.getInfo().setConcern(0);
                                attentionView.setText("关注");
                                attentionView.setTextColor(getResources().getColor(R.color.m_ct_black));
                                broadcastAttentionChange();
                                alertView.hide();
                            } else {
                                // On failure the flag and label keep their old state and the alert
                                // shows the server message.
                                alertView.show(error.getMsg(), false);
                            }
                        }
                    });
                } else {
                    CarTypeApi.updateConcern(seriesModel.getInfo().getId(), 1, 1, new JsonCallback<Object>() {
                        @Override
                        public void onPreExecute() {
                            alertView.show("正在关注...", true);
                        }

                        @Override
                        public void onPostExecute(Object result, Error error) {
                            if (error == null) {
                                seriesModel.getInfo().setConcern(1);
                                attentionView.setText("已关注");
                                attentionView.setTextColor(getResources().getColor(R.color.m_ct_light_blue));
                                broadcastAttentionChange();
                                alertView.hide();
                            } else {
                                alertView.show(error.getMsg(), false);
                            }
                        }
                    });
                }
            }
        });

        return headerView;
    }

    /**
     * Hides the list and shows the loading view while the series request is in flight. The
     * car-type request starts only after this one succeeds.
     */
    private void loadSeries() {
        String carTypeId = getIntent().getStringExtra("series_id");
        if (TextUtils.isEmpty(carTypeId)) {
            finish();
            return;
        }
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        CarTypeApi.getSeriesDetail(carTypeId, new JsonCallback<JsonCarSeriesModel>() {
            @Override
            public void onPreExecute() {
                alertView.hide();
            }

            @Override
            public void onPostExecute(JsonCarSeriesModel result, Error error) {
                loadingView.setVisibility(View.GONE);
                // Stored before the error check, so a failed request also overwrites seriesModel.
                seriesModel = result;
                if (error == null) {
                    bindSeriesData(result);
                    loadCarTypes();
                } else {
                    // No car-type request is made after a failure, so the list stays hidden.
                    alertView.show(error);
                }
            }
        });
    }

    /**
     * Fills the header from the series response. Each part missing from the response hides its
     * block: no images hides the mask, and no tools hides the tool row.
     */
    private void bindSeriesData(JsonCarSeriesModel seriesModel) {
        JsonCarImageModel images = seriesModel.getImages();
        if (images != null && images.getData() != null && !images.getData().isEmpty()) {
            MSize size = ImageUrlUtils.parseSize(images.getData().get(0).getUrl());
            // Scales the pager to screen width while keeping the first image's aspect ratio. For
            // example, a 750x500 image on a 1080 px wide screen gives scale 1.44 and a pager
            // height of 720.
            float scale = getResources().getDisplayMetrics().widthPixels * 1.0f / size.width;
            ViewGroup.LayoutParams lp = imagePager.getLayoutParams();
            lp.height = (int) (size.height * scale);
            imagePager.setLayoutParams(lp);

            CarImagePagerAdapter imageAdapter = new CarImagePagerAdapter(this, 1);
            imageAdapter.setImages(images.getData());
            imagePager.setAdapter(imageAdapter);
            // The pager indicator is given an interval of 5 before it is attached to the pager.
            indicator.setInterval(5);
            indicator.setViewPager(imagePager);
            indicator.a();
            // A total of zero or less hides the count label instead of showing "0".
            if (images.getTotalImg() > 0) {
                imageCountView.setText(String.format("%d张图片>", images.getTotalImg()));
            } else {
                imageCountView.setVisibility(View.GONE);
            }
        } else {
            // Without images only the mask is hidden; the pager keeps its layout height and gets
            // no adapter.
            imageMask.setVisibility(View.GONE);
        }
        CarSeriesModel model = seriesModel.getInfo();
        if (model != null) {
            priceView.setText(model.getDealer_price());
            // guide price strike line
            Spannable spanRich = new SpannableString(String.format("指导价  %s", model.getOffice_price()));
            // The strike starts at index 4, after the three-character label and its first space,
            // so only the second space and the price are struck. For example, a price of "12.98"
            // gives the string "指导价  12.98", and the span runs from index 4 to 10.
            spanRich.setSpan(new StrikethroughSpan(), 4, spanRich.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            guidePriceView.setText(spanRich);

            attentionView.setText(model.getConcern() == 1 ? "已关注" : "关注");
            attentionView.setTextColor(model.getConcern() == 1 ?
                    getResources().getColor(R.color.m_ct_light_blue) :
                    getResources().getColor(R.color.m_ct_black));
        }
        List<CarToolModel> tools = seriesModel.getTools();
        if (tools != null && !tools.isEmpty()) {
            // Inflates only the shortfall, so the row ends up with at least as many children as
            // there are tools. Children already in the layout are reused.
            int childCount = toolLayout.getChildCount();
            int extra = tools.size() - childCount;
            for (int i = 0; i < extra; i++) {
                View.inflate(this, R.layout.m_ct_series_detail_tool_item, toolLayout);
            }
            // Every icon gets the same minimum size, the shorter side of the first tool's picture.
            // For example, 120x90 gives 90x90.
            MSize size = ImageUrlUtils.parseSize(tools.get(0).getPic());
            for (int i = 0; i < toolLayout.getChildCount(); i++) {
                LinearLayout child = (LinearLayout) toolLayout.getChildAt(i);
                ImageView icon = (ImageView) child.getChildAt(0);
                int min = size.width > size.height ? size.height : size.width;
                icon.setMinimumHeight(min);
                icon.setMinimumWidth(min);
                if (i < tools.size()) {
                    CarToolModel tool = tools.get(i);
                    TextView toolName = (TextView) child.getChildAt(1);
                    ImageLoader.getInstance().displayImage(tool.getPic(), icon, ImageOptions.getDefaultOptions());
                    toolName.setText(tool.getName());
                    // A tool without a link gets gray text and no click listener, so tapping it
                    // does nothing.
                    if (TextUtils.isEmpty(tool.getLink())) {
                        toolName.setTextColor(getResources().getColor(R.color.m_ct_gray));
                    } else {
                        View.OnClickListener listener = createLinkListener(tool.getLink(), tool.getName());
                        child.setOnClickListener(listener);
                    }
                } else {
                    // Surplus children are made invisible rather than gone, so they keep their
                    // slots and the visible tools keep their spacing.
                    child.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            toolLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener createLinkListener(final String link, final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.open(CarSeriesActivity.this, link, name);
            }
        };
    }

    /**
     * Second step of the chain. It reads series_id again and ignores responses that arrive after
     * the activity began finishing.
     */
    final void loadCarTypes() {
        String carTypeId = getIntent().getStringExtra("series_id");
        if (TextUtils.isEmpty(carTypeId)) {
            finish();
            return;
        }
        CarTypeApi.getCarTypes(carTypeId, new JsonCallback<List<JsonCarTypeListModel>>() {
            @Override
            public void onPostExecute(List<JsonCarTypeListModel> result, Error error) {
                if (isFinishing()) {
                    return;
                }
                // On success it builds the tabs, requests the list and then shows the list view.
                if (error == null && result != null) {
                    bindCarTypes(result);
                    loadPage(1);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // An error that still came with a result shows no alert, and the list stays
                    // hidden.
                    if (result == null) {
                        alertView.show(error);
                    }
                }
            }
        });
    }

    /**
     * Builds one radio button per group. Ids are 100 plus the group's index, and the change
     * listener subtracts 100 to find that group again.
     */
    private void bindCarTypes(final List<JsonCarTypeListModel> result) {
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = checkedId - 100;
                // Ids outside the group range are ignored, so a stray check cannot index past the
                // result list.
                if (index >= 0 && index < result.size()) {
                    detailAdapter.setCarTypes(result.get(index).getList());
                    recyclerView.scrollToPosition(0);
                }
            }
        });
        int i = 0;
        for (JsonCarTypeListModel typeModel : result) {
            RadioButton categoryButton = (RadioButton) View.inflate(this, R.layout.m_ct_series_tool_radio, null);
            categoryButton.setText(typeModel.getName());
            // With three groups the ids are 100, 101 and 102; checking id 101 gives index 1 and
            // shows the second group's list.
            categoryButton.setId(100 + i);
            categoryGroup.addView(categoryButton);
            i++;
        }
        if (categoryGroup.getChildCount() > 0) {
            // The listener is set before this check, so checking the first tab loads its list into
            // the adapter at once. The loadPage response that follows replaces that list.
            categoryGroup.check(categoryGroup.getChildAt(0).getId());
        }
    }

    /**
     * The badge shows presenter.getCount(), which can change on the garage screen, so onResume
     * calls this again.
     */
    final void updateMenuState() {
        MenuHelper.updateBadge(menuItem, presenter.getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMenuState();
        // The null check covers a resume before initViews has built the adapter.
        if (detailAdapter != null) {
            detailAdapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches one list for the adapter, passing the given type with a fixed second argument of 1.
     * Any error clears the adapter with null, so stale rows are not left showing.
     */
    private void loadPage(final int type) {
        String carTypeId = getIntent().getStringExtra("series_id");
        if (TextUtils.isEmpty(carTypeId)) {
            finish();
            return;
        }
        CarTypeApi.getCarTypeList(carTypeId, 1, type, new JsonCallback<List<CarTypeModel>>() {
            @Override
            public void onPostExecute(List<CarTypeModel> result, Error error) {
                if (isFinishing()) {
                    return;
                }
                if (error == null) {
                    detailAdapter.setCarTypes(result);
                } else {
                    detailAdapter.setCarTypes(null);
                }
            }
        });
    }

    /**
     * Sends an in-process broadcast about the follow change, with the action chosen from the
     * already-updated concern flag. 1 sends "car_attention_done" and any other value sends
     * "car_attention_cancel". The series id travels under the car_type_id key, and
     * car_series_or_type "1" is also sent.
     */
    final void broadcastAttentionChange() {
        String action = seriesModel.getInfo().getConcern() == 1 ?
                "car_attention_done" : "car_attention_cancel";
        Intent intent = new Intent(action);
        intent.putExtra("car_type_id", seriesModel.getInfo().getId());
        intent.putExtra("series_name", seriesModel.getInfo().getName());//关注车系时加入车系名称
        intent.putExtra("extra_string_car_type_logo", seriesModel.getInfo().getSeries_logo());
        intent.putExtra("car_official_price", seriesModel.getInfo().getOffice_price());
        intent.putExtra("car_level_name", seriesModel.getInfo().getCar_level_name());
        intent.putExtra("car_series_or_type", "1");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
