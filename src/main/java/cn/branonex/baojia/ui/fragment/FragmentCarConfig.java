/*
 * Shows one car model's configuration screen: a header with cover photo, prices and actions, then
 * a list of parameter rows grouped under sticky group titles. Loading runs as a chain: onCreate
 * reads the arguments and sends a route event, onCreateView builds the views once and calls
 * loadData, which fetches the group titles, then the car detail, filters the groups to rows that
 * have values, and lets showContent fill the header, adapter and jump-to-group popup. titleModels,
 * paramValues and mCarBodyColors are shared by filterParams, showContent and the popup's scroll
 * handler. The compare badge and button are refreshed from CompareCarDao on resume, in showContent
 * and after the fly-to-badge animation.
 */
package cn.branonex.baojia.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.CarMarketAttributeModel;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.model.RouteModel;
import cn.branonex.baojia.model.RouteReferInfoModel;
import cn.branonex.baojia.model.config.CarConfigDetailModel;
import cn.branonex.baojia.model.config.CarConfigTitleModel;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.model.config.JsonCarConfigDetail;
import cn.branonex.baojia.model.config.JsonCarConfigTitle;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.module.cartype.ui.buy.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.adapter.CarConfigDetailAdapter;
import cn.branonex.baojia.utils.ImageSizeUtils;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarConfigTitle;
import cn.branonex.baojia.widget.toolbar.ClTextBadgeMenuItemProvider;
import cn.branonex.baojia.widget.toolbar.ToolbarMenuHelper;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCarConfig extends Fragment implements View.OnClickListener {

    /**
     * Screen width in pixels, set at the end of initViews; showContent uses it to make the cover
     * image full width.
     */
    private int screenWidth;
    private String carTypeId;
    private String carName;
    private String refer;
    private String position;
    private CarSeriesModel series;
    private List<Integer> mCarBodyColors = new ArrayList<>();// 车身颜色
    /**
     * Parameter groups, each holding its rows in getParams(); it first gets every group from
     * getParameterList, and filterParams then replaces it with only the groups that keep at least
     * one row.
     */
    private List<CarConfigTitleModel> titleModels = new ArrayList<>();
    private CarMarketAttributeModel marketAttribute;
    /**
     * Maps a parameter id to its value for this car, filled from the first detail item;
     * filterParams uses it to drop empty rows, and the adapter receives it with the groups.
     */
    private Map<String, String> paramValues = new HashMap<>();
    /**
     * Lists the group titles; picking one scrolls the list to that group.
     */
    private PopupWindowCarConfigTitle helpPopup;
    private RouteModel routeModel;
    private RouteReferInfoModel routeReferInfo;

    /**
     * Inflated only once, so onCreateView returns the same view on later calls and the loaded data
     * is not fetched again.
     */
    private View rootView;
    private ClToolbar toolbar;
    private MenuItem compareMenuItem;
    private View compareAnimBadge;
    private View loadingView;
    private PageAlertView alertView;
    private RecyclerView recyclerView;

    private ImageView helpChooseBtn;
    private View headerView;
    private View headImgLayout;
    private ImageView headImage;
    private TextView imageCountText;
    private TextView referencePriceText;;
    private TextView guidePriceText;
    private TextView askPriceText;
    private TextView buyCarText;
    private TextView compareText;

    private CarConfigDetailAdapter detailAdapter;
    private CompareCarDao compareManager;


    /**
     * Light grey shown in the cover image slot while the photo loads.
     */
    ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    RequestManager imageLoader;
    /**
     * Sends the title, detail and route-event requests.
     */
    BaojiaService api = DataFactory.create(BaojiaService.class);

    /**
     * The bundle keys must match the ones onCreate reads; pos and refer go into the route event,
     * and refer is also passed on to the image and ask-price screens.
     */
    public static FragmentCarConfig newInstance(String carTypeId, String pos, String refer) {
        FragmentCarConfig fragment = new FragmentCarConfig();
        Bundle args = new Bundle();
        args.putString("extra_string_car_type_id", carTypeId);
        args.putString("pos", pos);
        args.putString("refer", refer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Glide.with(activity) ties the image requests to the hosting activity's lifecycle.
        imageLoader = Glide.with(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            compareManager = new CompareCarDao(getContext());
        }
        if (getArguments() != null) {
            carTypeId = getArguments().getString("extra_string_car_type_id");
            position = getArguments().getString("pos");
            refer = getArguments().getString("refer");
        }
        // Runs after the arguments are read, so the event carries the car id, pos and refer; it is
        // sent once per fragment creation.
        submitRoute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and the request chain are set up only on the first call; later calls just hand
        // back rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_config_detail, null);
            initViews();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The compare list can change on other screens, so the badge count and the join-compare
        // text are refreshed each time this screen returns.
        updateCompareButton();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; compareText is not handled here because
        // updateCompareButton gives it its own listener.
        if (v == headImgLayout) {
            BaojiaContainerActivity.startCarImage(v.getContext(), series.getSerialID(),series.getAliasName(), carTypeId, carTypeId, refer, null, null);
            EventTracker.logEventValue(v.getContext(),"604_chekuan", "封面图片");
        } else if (v == askPriceText) {
            AskFloorPriceActivity.start(getContext(), carTypeId, 1000, 1, refer, 0, null);
            EventTracker.logEventValue(v.getContext(),"604_chekuan", "询问底价");
        } else if (v == buyCarText) {
            CarExpenseCalculatorActivity.start(getContext(), carTypeId, null, true);
            EventTracker.logEventValue(v.getContext(),"604_chekuan", "购车计算");
        } else if (v == helpChooseBtn) {
            // The popup's titles are supplied by showContent once the data is ready.
            helpPopup.showAtLocation(v, Gravity.CENTER, 0, 1);
        }
    }

    /**
     * Called from the detail response because the title is the series alias name, which is only
     * known then.
     */
    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);

        toolbar.setTitle(series.getAliasName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The item is added with id 1, which is the id the menu listener below checks.
        compareMenuItem = ToolbarMenuHelper.addTextBadgeMenuItem(toolbar.getMenu(), getContext(), 0, 1, 1, "对比");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    BaojiaContainerActivity.startCarCompare(getContext());
                    EventTracker.logEventValue(getContext(),"604_chekuan", "对比");
                }
                // Returns false for every item, so the click is never reported as consumed.
                return false;
            }
        });
    }

    /**
     * Sets up a vertical list whose adapter starts with the header view and whose groups get
     * sticky headers; the popup's scroll handler depends on this LinearLayoutManager.
     */
    private void initViews() {
        if (getContext() == null) {
            return;
        }
        // headerView must exist before addHeaderView is called below.
        initHeaderView();

        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        compareAnimBadge = rootView.findViewById(R.id.bj_car_compare_anim_badge);

        helpChooseBtn = rootView.findViewById(R.id.bj_carinfo_help_choose_btn);
        recyclerView = rootView.findViewById(R.id.bj_carinfo_compare_main_listview);
        detailAdapter = new CarConfigDetailAdapter(getContext());
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(detailAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(detailAdapter);
        recyclerView.addItemDecoration(decoration);
        // The sticky header decoration keeps header views cached, so they are invalidated on every
        // full data change to keep the pinned headers in step with the new groups.
        detailAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });
        detailAdapter.addHeaderView(headerView);

        helpChooseBtn.setOnClickListener(this);
        // Keeps a single popup and listener even if initViews runs again.
        if (helpPopup == null) {
            helpPopup = new PopupWindowCarConfigTitle(getContext());
            helpPopup.setTitleClickListener(new PopupWindowCarConfigTitle.TitleClickListener() {
                @Override
                public void onItemSelected(View v, int pos) {
                    // the selected group starts after all rows of the groups before it
                    int positionSum = 0;
                    // Example: with groups of 5, 8 and 3 rows, picking pos 2 sums 5 + 8 = 13 and
                    // scrolls position 13 to the top with offset 0; the sizes are the filtered
                    // ones from filterParams.
                    for (int i = 0; i < pos; ++i) {
                        positionSum += titleModels.get(i).getParams().size();
                    }
                    // Stops any running fling first, so it cannot carry the list past the target.
                    recyclerView.stopScroll();
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positionSum, 0);
                }
            });
        }
        // Set here so the width is known before showContent sizes the cover image.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    /**
     * The header is a separate layout added to the adapter; its cover, ask-price and buy-car views
     * are handled in onClick.
     */
    private void initHeaderView() {
        if (getContext() == null) {
            return;
        }
        headerView = View.inflate(getContext(), R.layout.bj_car_config_detail_head, null);

        headImgLayout = headerView.findViewById(R.id.bj_car_config_detail_head_img_layout);
        headImage = headerView.findViewById(R.id.bj_car_config_detail_head_img);
        imageCountText = headerView.findViewById(R.id.bj_car_config_detail_head_img_count);
        referencePriceText = headerView.findViewById(R.id.bj_car_config_detail_head_reference_price);
        guidePriceText = headerView.findViewById(R.id.bj_car_config_detail_head_guide_price);
        askPriceText = headerView.findViewById(R.id.bj_car_config_detail_head_ask_price);
        buyCarText = headerView.findViewById(R.id.bj_car_config_detail_head_buy_car);
        compareText = headerView.findViewById(R.id.bj_car_config_detail_head_compare);

        headImgLayout.setOnClickListener(this);
        askPriceText.setOnClickListener(this);
        buyCarText.setOnClickListener(this);
        // This listener on compareText is replaced when updateCompareButton runs.
        compareText.setOnClickListener(this);
    }

    /**
     * With no car id, no request is made and the empty alert is shown; otherwise the loading view
     * stays until showContent or an alert ends the chain.
     */
    private void loadData() {
        if (TextUtils.isEmpty(carTypeId)) {
            loadingView.setVisibility(View.GONE);
            alertView.showAlert("暂无车款信息", R.drawable.bj_alert_history);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        getCarTitle();
    }

    /**
     * First step of the chain: only a response with code 1 and non-null data goes on to
     * getCarDetail; anything else shows an alert and stops.
     */
    private void getCarTitle() {
        if (getContext() == null) {
            return;
        }
        api.getParameterList().enqueue(new Callback<JsonCarConfigTitle>() {
            @Override
            public void onResponse(Call<JsonCarConfigTitle> call, Response<JsonCarConfigTitle> response) {
                // A null activity means the fragment was detached while waiting, so its views are
                // left alone.
                if (getActivity() == null) {
                    return;
                }
                JsonCarConfigTitle data = response.body();
                if (data == null || data.getCode() != 1 || data.getData() == null) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("暂无内容", R.drawable.bj_alert_history);
                    return;
                }
                List<CarConfigTitleModel> modelList = data.getData();
                // All groups are appended unfiltered; filterParams narrows them later.
                titleModels.addAll(modelList);
                getCarDetail();
            }

            @Override
            public void onFailure(Call<JsonCarConfigTitle> call, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * Second step: requests details for this car id with an empty second argument; only the first
     * item of the returned list is used.
     */
    private void getCarDetail() {
        if (getContext() == null) {
            return;
        }
        api.getStyleByIds(carTypeId, "").enqueue(new Callback<JsonCarConfigDetail>() {
            @Override
            public void onResponse(Call<JsonCarConfigDetail> call, Response<JsonCarConfigDetail> response) {
                if (getActivity() == null) {
                    return;
                }
                JsonCarConfigDetail data = response.body();
                if (data == null || data.getCode() != 1 || data.getData() == null || data.getData().isEmpty()) {
                    // Without car details there is nothing to show, so the alert is shown.
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("暂无数据", R.drawable.bj_alert_history);
                    return;
                }
                carName = data.getData().get(0).getCar_name();
                series = data.getData().get(0).getSerial();
                marketAttribute = data.getData().get(0).getMarket_attribute();
                // Runs here because the toolbar title needs series, set just above.
                initToolbar();

                filterParams(data.getData());
            }

            @Override
            public void onFailure(Call<JsonCarConfigDetail> call, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * Keeps only rows whose value for this car is non-empty and only groups that keep a row,
     * keeping their order. Example: group A with rows a1 = "2.0L" and a2 with no value, group B
     * with only empty b1, becomes group A holding a1; B is dropped.
     */
    private void filterParams(List<CarConfigDetailModel> ltDetailData) {
        if (ltDetailData == null || ltDetailData.size() == 0) {
            return;
        }
        if (ltDetailData.get(0).getParams() != null) {
            for (CarParamsDetailModel param : ltDetailData.get(0).getParams()) {
                paramValues.put(param.getParam_id(), param.getParam_val());
            }
        }

        List<CarConfigTitleModel> newTitle = new ArrayList<>();
        for (CarConfigTitleModel title : titleModels) {
            List<CarConfigTitleModel> params = title.getParams();
            List<CarConfigTitleModel> newParams = new ArrayList<>();
            for (CarConfigTitleModel param : params) {
                // Ids the car lacks give null from the map, and TextUtils.isEmpty treats null like
                // an empty string, so those rows are skipped too.
                if (TextUtils.isEmpty((paramValues.get(param.getId())))) {
                    continue;
                }
                // the body colour row is only kept when colours were parsed
                if (TextUtils.equals(param.getCode(), "BodyColor")) {
                    // Colours are appended to the shared list, so the size check below is on
                    // everything parsed so far.
                    List<Integer> colors = parseColors(paramValues.get(param.getId()));
                    mCarBodyColors.addAll(colors);
                    if (mCarBodyColors.size() == 0) {
                        continue;
                    }
                }
                newParams.add(param);
            }
            if (newParams.size() != 0) {
                // The group object's rows are replaced in place, so the objects from
                // getParameterList are changed.
                title.setParams(newParams);
                newTitle.add(title);
            }
        }
        // After this, titleModels holds only the filtered groups, which the adapter, the popup
        // titles and the popup's position sum all use, keeping their positions in step.
        titleModels.clear();
        titleModels.addAll(newTitle);
        showContent();
    }
    /**
     * Sizes the cover from the dimensions parsed from the photo string, scaled to screen width.
     * Example: an 800 x 600 photo on a 1080 px screen gives scale 1.35 and height 810; if the
     * height works out to 0 it falls back to two thirds of the width, 720.
     */
    private void showContent() {
        MSize size = ImageSizeUtils.parseSize(series.getCoverPhoto());
        float widthScale = screenWidth * 1.0f / size.width;
        int height = (int) (size.height * widthScale);
        ViewGroup.LayoutParams params = headImage.getLayoutParams();
        params.width = screenWidth;
        params.height = height == 0 ? screenWidth * 2 / 3 : height;
        headImage.setLayoutParams(params);

        DrawableTypeRequest<String> bitmapRequest = imageLoader.load(series.getCoverPhoto());
        bitmapRequest.placeholder(placeholderDrawable);
        bitmapRequest.into(headImage);

        imageCountText.setText(String.format("%s张图片", series.getPic_group_count()));
        // These defaults stay when there are no market attributes; an empty dealer price is shown
        // as "暂无".
        String dealerPriceText = "0";
        String dealerPriceDesc = "指导价 0万";
        if (marketAttribute != null) {
            dealerPriceText = TextUtils.isEmpty(marketAttribute.getDealer_price()) ? "暂无" : marketAttribute.getDealer_price();
            dealerPriceDesc = String.format("指导价 %s", marketAttribute.getOfficial_refer_price());
        }
        referencePriceText.setText(dealerPriceText);
        guidePriceText.setText(dealerPriceDesc);

        updateCompareButton();
        // The adapter and the popup get the same filtered groups, so the popup's group indexes
        // match the list.
        detailAdapter.setData(titleModels, paramValues, mCarBodyColors);
        helpPopup.setTitles(titleModels, null);
        helpPopup.setDataReady(true);

        // Shows the list and the help button and hides the loading view and any alert.
        recyclerView.setVisibility(View.VISIBLE);
        helpChooseBtn.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        alertView.hideAlert();
    }

    /**
     * Builds a route record from car id, refer, pos and the current time, sends it as Gson JSON,
     * and ignores both the result and any failure.
     */
    private void submitRoute() {
        if (getContext() == null) {
            return;
        }

        routeModel = new RouteModel();
        if (routeReferInfo != null) {
            routeModel.setReferInfo(routeReferInfo);
        }
        // pos is set only when it is non-empty.
        if (!TextUtils.isEmpty(position)) {
            routeModel.setPos(position);
        }
        routeModel.setCarId(carTypeId);
        routeModel.setRefer(refer);
        routeModel.setTimestamp(System.currentTimeMillis());
        routeModel.setSubmit("getCarByID");
        api.pushEvent(new Gson().toJson(routeModel)).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {}

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {}
        });
    }

    /**
     * Expects a JSON array of objects whose "Value" is a colour string Color.parseColor accepts,
     * such as "#FF0000". Any exception ends parsing and the colours read so far are returned: for
     * two items where the second is unparsable, one colour comes back; text that is not a JSON
     * array gives an empty list.
     */
    private List<Integer> parseColors(String colorJson) {
        List<Integer> colors = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(colorJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                String colorStr = jsonObj.optString("Value");
                int color = Color.parseColor(colorStr);
                colors.add(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colors;
    }

    /**
     * Moves compareAnimBadge from the tapped view to the compare menu badge over 500 ms, then
     * hides it and refreshes the count; nothing happens when no badge view is found.
     */
    private void animateToBadge(int[] startLoc, int width, int height) {
        View actionView = ClTextBadgeMenuItemProvider.getBadgeView(compareMenuItem);
        if (actionView != null) {
            int[] endLoc = new int[2];
            actionView.getLocationInWindow(endLoc);

            // The start x is the tapped view's horizontal centre; the start y is half its height
            // above its top edge.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(compareAnimBadge, "translationX", startLoc[0] + width/2, endLoc[0]);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(compareAnimBadge, "translationY", startLoc[1] - height/2, endLoc[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorX, animatorY);
            set.setDuration(500);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The moving badge is visible only while the animation runs.
                    compareAnimBadge.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    compareAnimBadge.setVisibility(View.INVISIBLE);
                    // Refreshing here makes the count change as the moving badge arrives.
                    updateCompareButton();
                }
            });
            set.start();
        }
    }
    /**
     * Sets the badge to the number of stored cars, then shows compareText as added (divider
     * colour, no listener) or as addable (black, with a listener that stores the car).
     */
    private void updateCompareButton() {
        if (getContext() == null) {
            return;
        }
        ToolbarMenuHelper.setBadgeCount(compareMenuItem, compareManager.countCars());
        if (compareManager.containsCar(carTypeId)) {
            compareText.setText("已加入对比");
            // With no listener, the same car cannot be added twice from this screen.
            compareText.setOnClickListener(null);
            compareText.setTextColor(getContext().getResources().getColor(R.color.bj_divider));
        } else {
            compareText.setText("加入对比");
            compareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built from this car's id, name and series; it is stored before the animation
                    // starts, so the count refreshed when the animation ends already includes it.
                    CarTypeModelNew carT = new CarTypeModelNew();
                    carT.setCar_id(carTypeId);
                    carT.setCar_name(carName);
                    carT.setSeriesName(series.getAliasName());
                    carT.setSeriesLogo(series.getPicture());
                    compareManager.addCar(carT);
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    animateToBadge(loc, v.getWidth(), v.getHeight());
                    EventTracker.logEventValue(v.getContext(),"604_chekuan", "加入对比");
                }
            });
            compareText.setTextColor(getContext().getResources().getColor(R.color.bj_black));
        }
    }

}
