/*
 * Drives a car-price enquiry screen: it shows one car, a contact form and a list of dealers, then
 * sends the enquiry to the server. onCreate reads the intent and saved preferences, builds the
 * header views, opens a session request and loads dealers for the current car and city. Each
 * successful dealer load fills the adapter, ticks the default number of dealers, saves the car as
 * a collection and refreshes the route data that goes along with a submit. A new city (through
 * onActivityResult) or a new car (through an EventBus event) resets the list and loads it again. A
 * submit tap checks the phone field and the selected trade-in car, collects the ticked dealers and
 * posts the order.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CollectionDao;
import cn.branonex.baojia.model.AskFloorPriceSubmitModel;
import cn.branonex.baojia.model.BisDealerModel;
import cn.branonex.baojia.model.CarMarketAttributeModel;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.CollectCarModel;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.model.DealerSubmitModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.baojia.model.JsonDealerAllList;
import cn.branonex.baojia.model.RouteModel;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.params.CarSummary;
import cn.branonex.baojia.ui.adapter.AskFloorPriceDealerAdapter;
import cn.branonex.baojia.utils.CarCollectionUtils;
import cn.branonex.baojia.utils.GsonHelper;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.widget.AutoScaleRoundedImageView;
import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.baojia.widget.dialog.NormalTipDialog;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.RequestParams;
import com.dratetia.support.config.ConfigManager;
import com.google.gson.Gson;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZhihuanActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Configuration keys: the first gives the session URL fetched in startSession, the second
     * gives the default number of dealers ticked after a load.
     */
    private static final String P_INTERESTING_URL = "baojia_interesting_url";
    private static final String P_REAND_DEALER_COUNT = "baojia_random_dealer_count";
    private RouteModel routeModel = new RouteModel();
    private TextView askLowestView;

    /**
     * Set only when a session response returns code 1. Submit taps call trySubmit directly while
     * it is true and go through startSession otherwise.
     */
    private boolean sessionStarted;

    /**
     * Counts session requests that failed or returned another code. startSession reads it to
     * decide whether to submit without a started session.
     */
    private int sessionFailCount;
    private String carId;
    private String price;
    private View loadingView;
    private TextView warnTipView;
    private CarTypeModelNew carType;
    private View headerView;
    private RequestManager imageLoader;

    private void clearTitle() {
        String str = "";
        setTitle(str);
    }

    private View tipTextView;
    private View carListButton;
    private AutoScaleRoundedImageView carImage;
    private TextView carNameView, descView;
    private View arrowView;
    private EditText userNameInput, userPhoneInput;
    private View cityLayout;
    private TextView cityView;
    private View oldCarLayout;
    private TextView oldCarView;
    private RecyclerView dealerRecycler;
    private AskFloorPriceDealerAdapter dealerAdapter;
    private View dealerListPrompt;
    private CollectionDao dealerDb;
    /**
     * Filled by collectInput with the ticked dealers and read by trySubmit right after, which
     * saves them as asked dealers.
     */
    private List<DealerModel> selectedDealers = new ArrayList<>();
    private String cityId, cityName;
    /**
     * Records which picker was opened last, so onEventCarSelected knows whether a CarSummary event
     * is the trade-in car or a new target car.
     */
    private boolean selectingOldCar = false;
    /**
     * Car id of the trade-in car. collectInput refuses to submit while it is empty, and it is sent
     * as "valuationcarid".
     */
    private String valuationCarId;
    /**
     * Page counter for dealer loads. Default ticks are set only while it is 1, resetDealerPage
     * sets it back to 1, and each successful load adds one.
     */
    private int pageIndex = 1;
    /**
     * How many dealers start ticked. It comes from configuration in onCreate and the server config
     * in a dealer response can replace it.
     */
    private int dealerCount = 0;
    private int pos;
    private String channelId;
    private String fromSource, refer, sourceFlag;
    /**
     * JSON array of the ticked dealers built by collectInput and sent as "dealerids". trySubmit
     * clears it when collectInput fails.
     */
    private String dealerIds = "";
    private TextView submitButton;
    BaojiaService apiService = DataFactory.create(BaojiaService.class);

    /**
     * Wires the header, the recycler and the click handlers, and fills the form from saved values.
     * onCreate calls it after cityId and cityName are set, because it copies cityName into the
     * city label.
     */
    private void initViews() {
        // Must run first: every header field used below (cityLayout, tipTextView, carListButton
        // and so on) is assigned there.
        bindHeaderViews();
        loadingView = findViewById(R.id.bj_loading_view);
        askLowestView = (TextView) findViewById(R.id.ask_lowest); // 询底价按钮
        dealerRecycler = (RecyclerView) findViewById(R.id.mListView); // 这个listview是经销商列表呀
        submitButton = (TextView) headerView.findViewById(R.id.zhihuan_submit_button);
        dealerRecycler.setLayoutManager(new LinearLayoutManager(this));
        dealerAdapter = new AskFloorPriceDealerAdapter(this);
        // The form lives in the adapter's header row, so it scrolls with the dealer list and its
        // views come from headerView, not from the activity layout.
        dealerAdapter.addHeaderView(headerView);
        dealerRecycler.setAdapter(dealerAdapter);
        // Each scroll swaps the in-header submit button and the floating ask button, based on
        // whether the header is still the first child.
        dealerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                refreshBottomButtons();
            }
        });
        cityLayout.setVisibility(View.VISIBLE);
        tipTextView.setVisibility(View.VISIBLE);

        {// 设置用户的基本信息
            String uname = LoginGuard.getString(this, "yiche_order_uname", "");
            String uphone = LoginGuard.getString(this, "yiche_order_uphone", "");
            // When no phone was saved by an earlier finish, the logged-in user's phone is used,
            // but only if a courier client is present.
            if (TextUtils.isEmpty(uphone) && UrlRouter.courierClient != null) {
                uphone = UrlRouter.courierClient.getLoginUserPhone(this);
            }
            if (!TextUtils.isEmpty(uname)) {
                userNameInput.setText(uname);
            }
            if (!TextUtils.isEmpty(uphone)) {
                userPhoneInput.setText(uphone);
            }
        }

        carListButton.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white);
        arrowView.setVisibility(View.VISIBLE);
        carListButton.setOnClickListener(this);

        carImage.setBorderWidth(1f);
        carImage.setBorderColor(getResources().getColor(R.color.bj_dark_light));

        tipTextView.setVisibility(View.VISIBLE);

        askLowestView.setText("");

        cityView.setText(cityName);
        if (TextUtils.isEmpty(AppGlobals.cityName) || TextUtils.equals(AppGlobals.cityName, "")) {
            String tv = "";
            oldCarView.setText(tv);
        } else {
            oldCarView.setText(AppGlobals.cityName);
        }
        // All four handlers go to onClick, which tells them apart by comparing the view reference.
        cityLayout.setOnClickListener(this);
        oldCarLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        askLowestView.setOnClickListener(this);
    }

    /**
     * Requests every dealer for carId in cityId and applies the response on the main callback. The
     * adapter is not cleared here, so callers that reload first call resetDealerPage. A failed
     * request only hides the spinner and keeps the current list.
     */
    private void loadDealerList() {
        loadingView.setVisibility(View.VISIBLE);
        apiService.getDealerAllList(carId, cityId).enqueue(new Callback<JsonDealerAllList>() {
            @Override
            public void onResponse(Call<JsonDealerAllList> call, Response<JsonDealerAllList> response) {
                // The response can arrive after the screen has closed, so nothing touches views in
                // that case.
                if (isActivityGone()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // A missing body, data or main list counts as a bad response. Passing false keeps
                // the buttons under scroll control rather than hiding both.
                if (response == null || response.body() == null
                        || response.body().data == null || response.body().data.list == null) {
                    setNoDealerState(false);
                } else {
                    JsonDealerAllList bas = response.body();
                    // Kept in a field because submitOrder, fillRouteModel and onClick read the car
                    // series and name from it later.
                    carType = bas.data.details;


                    bindCarInfo(carType);
                    collectCar(carType);
                    List<DealerModel> dealers = toDealerModels(bas.data.list);

                    JsonDealerAllList.ChechInfoBean checkInfo = bas.data.checkInfo;
                    if (checkInfo != null) {
                        channelId = checkInfo.channel_id;
                    }

                    /**
                     * 设置默认选中几个经销商
                     */
                    JsonDealerAllList.ConfigBean config = bas.data.config;
                    // The server config, when present, replaces the dealer count from
                    // configuration or the fallback of 3.
                    if (config != null) {
                        JsonDealerAllList.DealerBean dealerBean = config.dealer;
                        if (dealerBean != null)
                            dealerCount = dealerBean.android;
                    }

                    // Light copies of the dealers for the adapter's group: id, price as text,
                    // business mode and map position.
                    List<BisDealerModel> group = new ArrayList<>();
                    if (dealers != null && dealers.size() > 0) {


                        for (int i = 0; i < dealers.size(); i++) {
                            // Each dealer is written to the local database before the copy is
                            // made.
                            dealerDb.saveDealer(dealers.get(i));
                            BisDealerModel tempModel = new BisDealerModel();
                            tempModel.setDealerId(String.valueOf(dealers.get(i).getDealerID()));
                            tempModel.setCarVendorPrice(String.valueOf(dealers.get(i).getCarVendorPrice()));
                            tempModel.setDealerBizModeName(dealers.get(i).getDealerBizModeName());
                            tempModel.setLat(dealers.get(i).getBaiduMapLat());
                            tempModel.setLng(dealers.get(i).getBaiduMapLng());
                            group.add(tempModel);
                        }

                        // Both lists go through the same ordering rules, so the group entries and
                        // the dealer rows line up by index.
                        sortBisDealers(group);
                        sortDealers(dealers);
                        // Default ticks apply only on the first load. With dealerCount 3 and five
                        // dealers, indexes 0 to 2 start ticked.
                        if (pageIndex == 1) {//只有第一页选中
                            for (int i = 0; i < dealers.size(); i++) {
                                if (i < dealerCount) {
                                    dealers.get(i).setChecked(true);
                                }
                            }
                        }
                        // The main group goes into the adapter first, so the nearby group added
                        // below follows it.
                        Pair<String, List<BisDealerModel>> dealerMap = new Pair<>("所有报价经销商", group);
                        dealerAdapter.addGroup(dealerMap);
                        dealerAdapter.addDealers(dealers,dealerCount);
                    }


                    // Nearby dealers get the same conversion, saving and sorting, as a second
                    // group.
                    List<YiCheDealerList> nearBis = bas.data.nearbys;
                    if (nearBis != null && nearBis.size() > 0) {
                        List<BisDealerModel> nearGroup = new ArrayList<>();
                        List<DealerModel> dealers2 = toDealerModels(bas.data.nearbys);
                        for (int i = 0; i < dealers2.size(); i++) {
                            dealerDb.saveDealer(dealers2.get(i));
                            BisDealerModel tempModel = new BisDealerModel();
                            tempModel.setDealerId(String.valueOf(dealers2.get(i).getDealerID()));
                            tempModel.setCarVendorPrice(String.valueOf(dealers2.get(i).getCarVendorPrice()));
                            tempModel.setDealerBizModeName(dealers2.get(i).getDealerBizModeName());
                            tempModel.setLat(dealers2.get(i).getBaiduMapLat());
                            tempModel.setLng(dealers2.get(i).getBaiduMapLng());
                            nearGroup.add(tempModel);
                        }

                        sortBisDealers(nearGroup);
                        sortDealers(dealers2);
                        if (pageIndex == 1) {//只有第一页选中
                            for (int i = 0; i < dealers2.size(); i++) {
                                // Nearby dealers use up the ticks left over from the main list.
                                // With dealerCount 3 and two main dealers, one nearby dealer is
                                // ticked. With four main dealers the limit is negative and none
                                // are.
                                if (i < (dealerCount - dealers.size())) {
                                    dealers2.get(i).setChecked(true);
                                }
                            }
                        }
                        String title = group.size() == 0 ? "" : "";
                        Pair<String, List<BisDealerModel>> dealerMap = new Pair<>(title, nearGroup);
                        dealerAdapter.addGroup(dealerMap);
                        dealerAdapter.addDealers(dealers2,dealerCount);
                    }

                    List<YiCheDealerList> disList = bas.data.list;
                    // The empty-list prompt shows only when both the main list and the nearby list
                    // are empty.
                    boolean noDists = (disList == null || disList.isEmpty())
                            && (nearBis == null || nearBis.isEmpty());
                    if (noDists) {
                        dealerListPrompt.setVisibility(View.VISIBLE);
                    } else {
                        dealerListPrompt.setVisibility(View.GONE);
                    }
                    if (bas.data.config != null) {
                        dealerAdapter.setDetailMode(bas.data.config.show400);
                    }

                    dealerAdapter.notifyDataSetChanged();
                    // With no dealers both submit buttons are hidden. Otherwise their visibility
                    // follows the scroll position.
                    setNoDealerState(noDists);
                    // Goes up only after a successful response, so later loads without
                    // resetDealerPage keep their existing ticks.
                    pageIndex++;


                    // Refreshes the route data at the end of each load. The timestamp sent with a
                    // submit is therefore the time of the last successful load.
                    fillRouteModel();
                }
            }

            @Override
            public void onFailure(Call<JsonDealerAllList> call, Throwable t) {
                if (isActivityGone()) {
                    return;
                }
                // On failure the list stays as it was and no message is shown.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * getChildAt(0) is the first row now attached. While it is the header the form's own button
     * shows. Once the header has scrolled away the floating button shows.
     */
    private void refreshBottomButtons() {
        View head = dealerRecycler.getChildAt(0);
        if (head != null && head == headerView) {
            submitButton.setVisibility(View.VISIBLE);
            askLowestView.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            askLowestView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the phone field is empty at submit: it moves focus to the phone input, clears
     * its hint and slides in the warning label.
     */
    private void showWarnTip() {
        /**
         * 判断整个View是否存在了
         */
        if (warnTipView == null) {
            return;
        }
        /**
         * 是否设置为可编辑状态。
         * Sets whether this view can receive the focus while in touch mode.
         * Setting this to true will also ensure that this view is focusable.
         */
        userPhoneInput.setFocusableInTouchMode(true);
        userPhoneInput.setFocusable(true);
        userPhoneInput.requestFocus();
        userPhoneInput.setHint(null);

        /**
         * 设置提示
         */
        warnTipView.setVisibility(View.VISIBLE);
        // Starts 30 pixels to the right and settles at its place over 800 ms.
        TranslateAnimation animation = new TranslateAnimation(30, 0, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(800);
        // This call replaces the overshoot interpolator set two lines above, so the bounce curve
        // is the one used.
        animation.setInterpolator(new BounceInterpolator());
        warnTipView.startAnimation(animation);
    }

    /**
     * Posts the enquiry with the car, the city, the contact fields and the ticked dealers. It
     * relies on collectInput having just filled userName, userPhone and dealerIds. The loading
     * dialog stays up until the response or the failure callback closes it.
     */
    private void submitOrder() {
        showLoadingDialog();
        String carName = "";
        if (carType != null) {
            CarSeriesModel carSeries = carType.getSerial();
            CarMarketAttributeModel market = carType.getMarket_attribute();
            String carYear = market == null ? "" : market.getYear();
            String aliasName = carSeries == null ? "" : carSeries.getAliasName();
            // Built from the series alias, the model year and the car name. Parts that are missing
            // count as empty, and with no carType loaded the name stays empty.
            carName = aliasName + carYear + "" + carType.getCar_name();// 组装出来车的名称
        }
        RequestParams requestParams = new RequestParams();
        // The flag passed in through the intent wins. Without one, "6" is sent.
        if (TextUtils.isEmpty(sourceFlag)) {
            requestParams.put("flag", "6");
        } else {
            requestParams.put("flag", sourceFlag);
        }
        requestParams.put("carid", this.carId);
        requestParams.put("carname", carName);
        requestParams.put("locationid", cityId);
        requestParams.put("location", cityName);
        // These fields come from collectInput, not from the inputs directly.
        requestParams.put("name", userName);
        requestParams.put("mobile", userPhone);
        // JSON list of DealerSubmitModel built in collectInput.
        requestParams.put("dealerids", dealerIds);
        requestParams.put("ordertypeid", "1");
        requestParams.put("tooltype", "carprice");
        // The route model from fillRouteModel, serialized with a new Gson instance on each submit.
        requestParams.put("refparams", new Gson().toJson(routeModel));
        requestParams.put("channelid", channelId);
        requestParams.put("valuationcarid", valuationCarId);
        requestParams.put("from", fromSource);

        // 添加问底价
        apiService.submitLowPrice(requestParams).enqueue(new Callback<AskFloorPriceSubmitModel>() {
            @Override
            public void onResponse(Call<AskFloorPriceSubmitModel> call, Response<AskFloorPriceSubmitModel> response) {
                if (isActivityGone()) {
                    return;
                }
                dismissLoadingDialog();

                // 接口请求成功
                if (response != null && response.body() != null && response.body().getCode() == 1) {

                    // Only a body with code 1 counts as success. The route data is then also
                    // pushed as an event, with both callbacks left empty.
                    EventTracker.logEventValue(ZhihuanActivity.this, "", "");
                    apiService.pushEvent(new Gson().toJson(routeModel)).enqueue(new Callback<JsonBaseResult>() {
                        @Override
                        public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {

                        }

                        @Override
                        public void onFailure(Call<JsonBaseResult> call, Throwable t) {

                        }
                    });

                    // The result page opens only when the body carries data. Its loan block, when
                    // present, supplies the state, title and source passed on.
                    if (response.body() != null && response.body().data != null) {
                        AskFloorPriceSubmitModel.SubmitResultInfo info = response.body().data;
                        String refer = info.from_tips;
                        String src = "", state = "", loanTitle = "";
                        AskFloorPriceSubmitModel.SubmitResultInfo.LoanInfo iframe = info.iframe;
                        if (iframe != null) {
                            src = iframe.src;
                            state = iframe.state;
                            loanTitle = iframe.title;
                        }

                        openSubmitResult(state, loanTitle, src, refer);
                    }
                } else {

                    // Any other outcome shows the server message, but only when there is one.
                    // Otherwise the dialog just closes.
                    if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                        ToastUtils.show(context, response.body().getMsg());
                        EventTracker.logEventValue(ZhihuanActivity.this, "", response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<AskFloorPriceSubmitModel> call, Throwable t) {
                if (isActivityGone()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.show(context, "");
            }
        });
    }

    /**
     * Fills the shared route model sent with a submit. It runs after each successful dealer load,
     * so it reflects the latest car.
     */
    private void fillRouteModel() {
        // The intent default for pos is 0, so a zero position is never written.
        if (pos != 0) {
            routeModel.setPos(String.valueOf(pos));
        }
        if (carType != null) {
            routeModel.setSerialId(carType.getSeriesId());
        }
        routeModel.setSubmit("orderEnquiry");
        routeModel.setCarId(carId);
        routeModel.setRefer(refer);
        routeModel.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Fetches the session URL once per activity until a response returns code 1. The request is
     * async, so the count checked at the end holds only attempts that had already finished. After
     * one failed attempt, the next tap both retries and submits at once.
     */
    private void startSession() {
        // Read before the check so a missing config value can fall back to the built-in default
        // path.
        String url = ConfigManager.getInstance().getString(P_INTERESTING_URL);
        if (!sessionStarted) {
            if (TextUtils.isEmpty(url)) {
                // 这个只是一个默认的值
                url = "v1-session-start.html";
            }
            apiService.fetchUrl(url).enqueue(new Callback<JsonBaseResult>() {
                @Override
                public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                    // Only code 1 marks the session as started. Any other body, or a missing body,
                    // counts as a failure.
                    if (response.body() != null && response.body().getCode() == 1) {
                        sessionStarted = true;
                    } else {
                        sessionFailCount++;
                    }
                }

                @Override
                public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                    // Network errors also count toward the fail threshold and keep the session
                    // marked as not started.
                    sessionFailCount++;
                    sessionStarted = false;
                }
            });
            // On the first call from onCreate the count is 0, so nothing is submitted then.
            if (sessionFailCount >= 1) {
                trySubmit();
            }

        }
    }

    /**
     * 收集用户信息
     */
    private boolean collectInput() {
        // Copies the inputs into userName and userPhone for submitOrder and the result page, even
        // when validation fails right after.
        String uname = userNameInput.getText().toString();
        String uphone = userPhoneInput.getText().toString();
        this.userName = uname;
        this.userPhone = uphone;

        // The trade-in car must be chosen through the old-car picker first. Otherwise a toast is
        // shown and nothing is sent.
        if (TextUtils.isEmpty(valuationCarId)) {
            ToastUtils.show(this, "");
            return false;
        }


        /**
         * 跟多选Adapter是对于的，根据HashMap的大小
         */
        selectedDealers.clear();

        // The adapter's map holds the dealer rows. Only entries whose isChecked is true become
        // submit models and entries in selectedDealers.
        Map<String, DealerModel> dealerMap = dealerAdapter.getDealerMap();
        // With an empty map, dealerIds keeps the value it had before this call.
        if (!dealerMap.isEmpty()) {
            List<DealerSubmitModel> testDealers = new ArrayList<>();
            for (Map.Entry<String, DealerModel> dealerModelEntry : dealerMap.entrySet()) {
                if (dealerModelEntry.getValue().isChecked()) {
                    testDealers.add(new DealerSubmitModel(dealerModelEntry.getValue()));
                    selectedDealers.add(dealerModelEntry.getValue());
                }
            }
            // The ticked dealers are sent as one JSON array string.
            dealerIds = GsonHelper.getGson().toJson(testDealers);
        }
        return true;
    }

    /**
     * 绑定HeadView
     */
    private void bindHeaderViews() {
        // Inflated with no parent so it can be handed to the adapter as a header row. Every form
        // field is looked up inside it.
        headerView = getLayoutInflater().inflate(R.layout.bj_row_headview_zhihuan, null);
        tipTextView = headerView.findViewById(R.id.tipTv);
        carListButton = headerView.findViewById(R.id.carlist_btn);
        carImage = (AutoScaleRoundedImageView) headerView.findViewById(R.id.car_img);
        carNameView = (TextView) headerView.findViewById(R.id.car_name);
        descView = (TextView) headerView.findViewById(R.id.desc);
        arrowView = headerView.findViewById(R.id.arrow);

        userNameInput = (EditText) headerView.findViewById(R.id.uname);
        userPhoneInput = (EditText) headerView.findViewById(R.id.uphone);
        cityLayout = headerView.findViewById(R.id.city_layout);
        cityView = (TextView) headerView.findViewById(R.id.ucity);
        oldCarLayout = headerView.findViewById(R.id.old_car_layout);
        oldCarView = (TextView) headerView.findViewById(R.id.old_car);
        dealerListPrompt = headerView.findViewById(R.id.dealer_list_prompt);
        warnTipView = (TextView) headerView.findViewById(R.id.tv_warn_tip);
        // Once the phone field has text, the warning from showWarnTip is hidden and the hint that
        // showWarnTip cleared is put back.
        userPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 一开始获取输入的Text的时候判断是否为空，
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    if (warnTipView != null && warnTipView.getVisibility() == View.VISIBLE) {
                        warnTipView.setVisibility(View.GONE);
                    }
                    userPhoneInput.setHint("输入您的手机号码");
                }
            }
        });

    }

    @Override
    public void finish() {
        // Pairs with the register in onCreate. The non-empty name, phone and city are then saved
        // under the keys that initViews and onCreate read on the next launch.
        EventBus.getDefault().unregister(this);
        if (!TextUtils.isEmpty(userNameInput.getText().toString())) {
            LoginGuard.putString(this, "yiche_order_uname", userNameInput.getText().toString());
        }
        if (!TextUtils.isEmpty(userPhoneInput.getText().toString())) {
            LoginGuard.putString(this, "yiche_order_uphone", userPhoneInput.getText().toString());
        }
        // City values are saved only as a pair, so the next launch never gets an id without a
        // name.
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            LoginGuard.putString(this, "yiche_order_cityid", cityId);
            LoginGuard.putString(this, "yiche_order_cityname", cityName);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000 is the request code used by the city picker in onClick.
        if (resultCode == RESULT_OK && 10000 == requestCode && data != null) {
            String cId = data.getStringExtra("tag_city_id");
            String cName = data.getStringExtra("tag_city_name");
            // Only a non-empty city different from the current one starts a reset and reload.
            // Choosing the same city again does nothing.
            if (!TextUtils.isEmpty(cId) && !TextUtils.isEmpty(cName) && !cId.equals(cityId)) {
                cityView.setText(cName);
                cityId = cId;
                cityName = cName;
                resetDealerPage();
                loadDealerList();
                AppGlobals.needRefresh = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override

    public void onBackPressed() {
        // When the collection tip applies, the back press waits for the dialog: confirm opens the
        // collection list and closes this screen, cancel goes back as usual.
        if (CarCollectionUtils.shouldShowCollectTip(this)) {
            new NormalTipDialog(this
                    , "", "已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。", ""
                    , "", new NormalTipDialog.Listener() {
                @Override
                public void onConfirm() {
                    MyCarCollectionActivity.launch(ZhihuanActivity.this, false);
                    ZhihuanActivity.this.finish();
                }

                @Override
                public void cancel() {
                    // Calls the superclass directly so the tip check above does not run again.
                    ZhihuanActivity.super.onBackPressed();
                }
            }).show();
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // The city picker's result comes back through onActivityResult with code 10000.
        if (v == cityLayout) {
            startActivityForResult(new Intent(v.getContext(), CityListYiCheActivity.class), 10000);

        } else if (v == carListButton) {
            if (carType != null && carType.getSerial() != null) {
                // Both pickers report through the same CarSummary event, so this flag tells
                // onEventCarSelected which one the result belongs to. This picker needs the loaded
                // series and does nothing before the first dealer load.
                selectingOldCar = false;
                SelectCarTypeActivity.launch(v.getContext(), carType.getSerial(), "0");
            }

        } else if (v == oldCarLayout) {
            selectingOldCar = true;
            SelectCarBrandActivity.startWithShowAll(v.getContext(), "1");

        } else if (v == askLowestView || v == submitButton) {
            EventTracker.logEvent(this, "");
            // Without a started session the tap goes to startSession, which submits by itself only
            // after an earlier failed session attempt.
            if (sessionStarted) {
                trySubmit();
            } else {
                startSession();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_ask_floor_price);
        // Registered for CarSummary events from the pickers. finish unregisters it.
        EventBus.getDefault().register(this);

        imageLoader = Glide.with(this);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // A non-numeric value leaves the field at 0. Only an exception from the parse sets 3,
            // and the dealer response can still replace the value.
            String reandDealer = ConfigManager.getInstance().getString(P_REAND_DEALER_COUNT);
            if (TextUtils.isDigitsOnly(reandDealer)) {
                dealerCount = Integer.parseInt(reandDealer);
            }
        } catch (Exception e) {
            dealerCount = 3;
        }
        // Starts the session request before the views exist. Its callbacks only change fields.
        startSession();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(R.string.bj_submiting);

        // Must exist before loadDealerList, whose response handler saves each dealer through it.
        dealerDb = new CollectionDao(this);

        carId = getIntent().getStringExtra("extra_carid");
        refer = getIntent().getStringExtra("refer");
        pos = getIntent().getIntExtra("pos", 0);
        fromSource = getIntent().getStringExtra("extra_string_from");
        sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
        {
            // The city saved by finish comes first. Only when either part is missing are both
            // taken from the global city, if one is set.
            cityId = LoginGuard.getString(this,
                    "yiche_order_cityid", "");
            cityName = LoginGuard.getString(this,
                    "yiche_order_cityname", "");
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {

            } else if (AppGlobals.city != null) {
                cityId = AppGlobals.city.getCityId();
                cityName = AppGlobals.city.getCityName();
            }
        }
        clearTitle();
        // Must follow the city setup, since initViews puts cityName into the city label.
        initViews();
        loadDealerList();
        afterCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bj_menu_ask_price, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onEventCarSelected(CarSummary event) {
        // The event is handled on the thread that posted it, since no thread mode is given.
        String carId = event.carId;
        String title = event.getDisplayTitle();
        // The trade-in car only updates valuationCarId and its label. The dealer list stays as it
        // is.
        if (selectingOldCar) {
            if (!TextUtils.isEmpty(carId)) {
                this.valuationCarId = carId;
                this.oldCarView.setText(title);
            }
        } else {
            // Only a non-empty car different from the current one resets the list and reloads
            // dealers for it.
            if (!TextUtils.isEmpty(carId)
                    && !carId.equals(this.carId)) {
                this.carId = carId;
                resetDealerPage();
                loadDealerList();
                AppGlobals.needRefresh = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The menu submit follows the same session rule as the two submit buttons in onClick.
        if (id == R.id.action_submit) {
            if (sessionStarted) {
                trySubmit();
            } else {
                startSession();
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Clears the adapter and sets the page back to 1, so the next load starts with a new list and
     * new default ticks.
     */
    public void resetDealerPage() {
        pageIndex = 1;
        dealerAdapter.clearData();
    }

    /**
     * 提交问底价
     */
    boolean trySubmit() {
        /**
         * 如果当前手机号为空~
         */
        if (TextUtils.isEmpty(userPhoneInput.getText().toString().trim())) {
            // An empty phone, after trimming, stops the submit and shows the warning instead.
            showWarnTip();
            return false;
        }

        EventTracker.logEventValue(this, "", "");
        /**
         * 存储用户输入的数据
         */
        if (!collectInput()) {
            // A failed collection clears the dealer JSON so an old selection is not sent later.
            dealerIds = "";
            EventTracker.logEventValue(this, "", "");
            return false;
        }

        // The order request is async. The asked-dealer records below are replaced right away,
        // before the server answers.
        submitOrder();
        // Earlier asked dealers for this car and city are removed first, so only the current
        // selection stays stored.
        dealerDb.deleteAskedDealers(carId, cityId);
        for (int i = 0; i < selectedDealers.size(); i++) {
            dealerDb.saveAskedDealer(selectedDealers.get(i));
        }
        return true;
    }

    /**
     * Sorts the group copies in place. Null or empty lists are left as they are.
     */
    private void sortBisDealers(List<BisDealerModel> dealers) {
        if (dealers == null || dealers.size() == 0) {
            return;
        }

        // When both entries pass the mode-name check they are ordered by price, lowest first. If
        // only one passes, it comes first. Otherwise price decides.
        Collections.sort(dealers, new Comparator<BisDealerModel>() {
            @Override
            public int compare(BisDealerModel bisDealerModel, BisDealerModel t1) {
                if (bisDealerModel.getDealerBizModeName().toLowerCase()
                                .contains("") && t1.getDealerBizModeName()
                                .toLowerCase().contains("")) {
                    // The prices here are text made by String.valueOf in loadDealerList and are
                    // parsed back to float for the comparison.
                    if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) > Float.parseFloat(t1.getCarVendorPrice())) {
                        return 1;
                    } else if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) < Float.parseFloat(t1.getCarVendorPrice())) {
                        return -1;
                    }
                    return 0;
                }

                if (bisDealerModel.getDealerBizModeName().toLowerCase()
                        .contains("") && !t1.getDealerBizModeName()
                        .toLowerCase().contains("")) {
                    return -1;
                } else if (!bisDealerModel.getDealerBizModeName().toLowerCase()
                        .contains("") && t1.getDealerBizModeName()
                        .toLowerCase().contains("")) {
                    return 1;
                } else if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) > Float.parseFloat(t1.getCarVendorPrice())) {
                    return 1;
                } else if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) < Float.parseFloat(t1.getCarVendorPrice())) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Same ordering as sortBisDealers, but on the numeric price of the dealer rows, so both lists
     * come out in the same order.
     */
    private void sortDealers(List<DealerModel> dealers) {
        if (dealers == null || dealers.size() == 0) {
            return;
        }

        Collections.sort(dealers, new Comparator<DealerModel>() {
            @Override
            public int compare(DealerModel dealerModel, DealerModel t1) {
                if (dealerModel.getDealerBizModeName().toLowerCase()
                                .contains("") && t1.getDealerBizModeName()
                                .toLowerCase().contains("")) {
                    if (dealerModel.getCarVendorPrice() > t1.getCarVendorPrice()) {
                        return 1;
                    } else if (dealerModel.getCarVendorPrice() < t1.getCarVendorPrice()) {
                        return -1;
                    }
                    return 0;
                }

                if (dealerModel.getDealerBizModeName().toLowerCase()
                        .contains("") && !t1.getDealerBizModeName()
                        .toLowerCase().contains("")) {
                    return -1;
                } else if (!dealerModel.getDealerBizModeName().toLowerCase()
                        .contains("") && t1.getDealerBizModeName()
                        .toLowerCase().contains("")) {
                    return 1;
                } else if (dealerModel.getCarVendorPrice() > t1.getCarVendorPrice()) {
                    return 1;
                } else if (dealerModel.getCarVendorPrice() < t1.getCarVendorPrice()) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Saves the loaded car as a collection, locally and on the server, and sets the global refresh
     * flag so other screens reload.
     */
    private void collectCar(CarTypeModelNew carType) {
        postCollectCar(carType);
        AppGlobals.needRefresh = true;
    }

    private List<DealerModel> toDealerModels(List<YiCheDealerList> list) {
        List<DealerModel> dealerModels = new ArrayList<>();
        // Each entry is converted on its own. A dealer whose conversion throws, or whose car or
        // city id cannot be parsed, is left out while the rest are kept.
        for (YiCheDealerList dist : list) {
            try {
                DealerModel dealerModel = dist.getDealerModel();
                // carId and cityId must be numeric strings here, or the current dealer is skipped
                // by the catch below.
                dealerModel.setCarID(Long.valueOf(carId));
                dealerModel.setCityID(Integer.valueOf(cityId));
                dealerModels.add(dealerModel);
            } catch (Exception e) {
                // 数据解析失败的经销商直接跳过
            }
        }
        return dealerModels;
    }

    /**
     * 如果经销商列表为空
     *
     * @param noDists
     */
    void setNoDealerState(boolean noDists) {
        // With no dealers both submit buttons are hidden. Otherwise refreshBottomButtons picks one
        // by the scroll position.
        if (noDists) {
            submitButton.setVisibility(View.GONE);
            askLowestView.setVisibility(View.GONE);
        } else {
            refreshBottomButtons();
        }
    }


    private String userName;
    private String userPhone;

    /**
     * Starts this screen for a car. refer is added only when not null and pos only when not
     * negative, so onCreate falls back to null and 0.
     */
    public static void launch(Context context, @NonNull String carId,
                              String from,
                              String refer,
                              int pos,
                              String sourceFlag) {
        Intent intent = new Intent(context, ZhihuanActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_string_from", from);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        if (pos >= 0) {
            intent.putExtra("pos", pos);
        }
        context.startActivity(intent);
    }


    /**
     * Fills the car image, name and description. It also sets the price field that
     * openSubmitResult passes on. A null car leaves the header unchanged.
     */
    private void bindCarInfo(CarTypeModelNew carType) {
        String carImg = null;
        if (carType == null) {
            return;
        }

        CarMarketAttributeModel market = carType.getMarket_attribute();
        // Price order: the average price, then the lowest dealer price, then the official
        // reference price. Without market data a fixed value is used.
        if (market != null) {
            price = market.getAverage_price(); // 车辆的平均价格
            if (TextUtils.isEmpty(price)) {
                String officialPrice = market.getOfficial_refer_price();//厂商指导价
                String dealerPrice = market.getDealer_price_min(); // 最小报价
                price = (!TextUtils.isEmpty(dealerPrice) ? dealerPrice : officialPrice);
            }
        } else {
            price = "18.49";
        }

        if (price != null) {
            price = price.replaceAll("", "");
            price = price.replaceAll("", "");
        }


        CarSeriesModel carSeries = carType.getSerial(); //车系的信息
        // The series picture is loaded with Glide only when series data exists. Otherwise the
        // image view keeps what it had.
        if (carSeries != null) {
            carImg = carSeries.getPicture();
            /**
             * 获取车系的图像并展示出来
             */
            imageLoader.load(carImg).into(carImage);
        }

        /**
         * 车系的别名
         */
        if (carSeries != null && !TextUtils.isEmpty(carSeries.getAliasName())) {
            // Without an alias the name view is hidden. It is not shown again on a later load that
            // has an alias.
            carNameView.setText(carSeries.getAliasName());
        } else {
            carNameView.setVisibility(View.GONE);
        }

        /**
         * 判断标签的属性是否为空
         */
        if (market != null) {
            descView.setText(market.getYear() + "" + carType.getCar_name());
        } else {
            descView.setText(carType.getCar_name());
        }
    }


    /**
     * Builds a collection record from the loaded car, the current car id and the city. It stops
     * when the model or its series is missing.
     */
    private void postCollectCar(CarTypeModelNew model) {
        String carImage;
        if (model == null || model.getSerial() == null) {
            return;
        }
        CarSeriesModel carSeries = model.getSerial(); //车系的信息

        // 从API中获取到车辆信息的模型
        CollectCarModel collectCarModel = new CollectCarModel();
        collectCarModel.setSerialID(carSeries.getSerialID());
        collectCarModel.setSerialName(carSeries.getAliasName());
        collectCarModel.setCarID(carId);
        collectCarModel.setCarName(model.getCar_name());

        carImage = carSeries.getPicture();

        collectCarModel.setCarImage(carImage);

        collectCarModel.setCityID(cityId);
        collectCarModel.setCityName(cityName);
        collectCarModel.setCarYearType(model.getMarket_attribute() == null ? null : model.getMarket_attribute().getYear());

        // The local save comes before the server call, so the collection is stored even if the
        // request fails.
        dealerDb.saveCollection(collectCarModel);


        // 通过API提交收藏
        apiService.addCollect(AppGlobals.deviceToken,
                cityId, cityName, collectCarModel.getSerialID(), collectCarModel.getSerialName(),
                carId, collectCarModel.getCarName(), collectCarModel.getCarImage(), collectCarModel.getCarYearType()).enqueue(new Callback<JsonBaseResult>() {
            // The server result is not used: both callbacks are empty.
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {

            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the result container. this.refer is the launch referrer, while the refer argument is
     * the server's from_tips value.
     */
    private void openSubmitResult(String state, String title, String src, String refer) {
        BaojiaContainerActivity.launch(this, 2,
                carId, price, cityId, cityName,
                userName, userPhone, pos + "", this.refer, sourceFlag,
                state, title, src, refer, "", null, null, null);
    }

}
