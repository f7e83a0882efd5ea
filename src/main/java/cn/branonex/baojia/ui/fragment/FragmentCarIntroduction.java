/*
 * Shows one car series' on-sale models, grouped by model year and by displacement and power, with
 * up to three competitor series in a footer and an optional ask-price entry at the bottom.
 * onCreateView builds the views once and calls loadCarSeries. On success, bindSeriesData fills
 * years and types, and setupTabs builds one tab per year and clicks the first to feed the adapter.
 * showPopup then schedules a PopupTask, and getCompeteCarData fills the footer. The popup dialogs
 * call back into submitPrice, which posts the form and shows a SuccessDialog. EventBus brings
 * Selection events in and carries RequestParams events out.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.City;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.baojia.model.JsonCarSeries;
import cn.branonex.baojia.model.JsonCompetitionModel;
import cn.branonex.baojia.model.RouteModel;
import cn.branonex.baojia.model.RouteReferInfoModel;
import cn.branonex.baojia.params.RequestParams;
import cn.branonex.baojia.params.Selection;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.CarIntroductionAdapter;
import cn.branonex.baojia.ui.fragment.carIntro.widget.CarIntroHeadView;
import cn.branonex.baojia.ui.widget.introheader.CarOldIntroHeaderView;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.utils.cartype.CarBodyTypeClassifier;
import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.dialog.PriceReportDialog;
import cn.branonex.baojia.widget.dialog.InputDialog;
import cn.branonex.baojia.widget.dialog.SuccessDialog;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.google.gson.Gson;

import app.glide.module.GlideProvider;
import image.loader.glide.GlideRequest;
import app.glide.module.GlideRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarIntroduction extends Fragment implements View.OnClickListener {
    /**
     * Service used for the series, competitor and route requests; submitPrice creates its own
     * instance instead of using this one.
     */
    BaojiaService api = DataFactory.create(BaojiaService.class);
    private RouteModel routeModel;
    private RouteReferInfoModel referInfo;
    private String sourceFlag;
    private String refer;
    private String pos;
    private List<String> years;
    /**
     * Keyed by year tab label, including the all-years label that bindSeriesData inserts first.
     * Each value is an ordered list of (power label, cars sorted by official price) groups. A year
     * only gets a key when it has at least one non-empty group.
     */
    private HashMap<String, List<Pair<String, List<CarTypeModelNew>>>> types = new HashMap<>();
    private String carId;
    /**
     * Whole response of the last successful series load, exposed through getMainData.
     */
    private JsonCarSeries mainData;
    private CarSeriesModel seriesModel;
    /**
     * Stays -1 until the first car with a parsable price sets it; later cars never change it once
     * it is set.
     */
    private int priceRangeLevel = -1;
    /**
     * Created in onAttach; bindCompeteCars loads the competitor pictures through it.
     */
    GlideRequests requestManager;
    /**
     * Index of the highlighted child in tabContainer; a tab click uses it to un-highlight the
     * previous tab before highlighting its own.
     */
    private int selectedTab = 0;
    private LinearLayout tabContainer;
    private LinearLayout headContainer;
    private View headView;
    private View footView;
    private TextView footTitle;
    private LinearLayout footList;
    private View footMoreButton;
    /**
     * Empty until onCreate copies the global city's id; this is the city sent with the series
     * request.
     */
    private String _cityId = "";
    /**
     * Light grey placeholder shown while competitor pictures load.
     */
    private ColorDrawable bitmapColor = new ColorDrawable(0xFFE9E9E9);
    private RecyclerView recyclerView;
    private String seriesId;
    private String seriesName;
    private String allSpell;
    private String linkFrom;
    private String jTexts;
    public LoadingDialog progressDialog;

    private PageAlertView pageAlert;
    private View loadingView;
    private View rootView;
    private CarIntroductionAdapter carIntroductionAdapter;
    private View askPriceView;
    private TextView askPriceTitle;
    private TextView askPriceSubtitle;

    /**
     * Fetches the series and its model list for seriesId and _cityId. The callbacks drive the rest
     * of the page: binding, tabs, popup and competitor footer.
     */
    private void loadCarSeries() {
        if (getContext() == null) {
            return;
        }
        // 获取车系在售车型列表
        api.getSeriesInfoAndList(seriesId, _cityId, "", null).enqueue(new Callback<JsonCarSeries>() {
            @Override
            public void onResponse(Call<JsonCarSeries> call, Response<JsonCarSeries> response) {
                // The response can arrive after the fragment has detached; without a context there
                // are no views to update, so the response is dropped.
                if (getContext() == null) {
                    return;
                }
                // A response counts as usable only with a body, code 1, and a non-empty car list.
                // A null body or an empty list shows the no-series alert instead.
                if (response != null && response.body() != null && response.body()
                        .getCode() == 1 && response.body().getData() != null && response.body().getData().getList() != null && response.body().getData().getList().size() > 0) {
                    // 成功获取
                    pageAlert.hide();
                    mainData = response.body();
                    // bindSeriesData must run before showPopup and getCompeteCarData. showPopup
                    // needs getFirstCarId, which reads the years and types filled here, and
                    // getCompeteCarData returns early while types is empty.
                    bindSeriesData(response.body().getData());
                    recyclerView.setVisibility(View.VISIBLE);
                    showPopup(response.body().getData());
                    getCompeteCarData();
                } else {
                    // 获取失败
                    pageAlert.show("没有相关车系信息", R.drawable.bj_alert_history);
                }
                // This sits after both branches, so the loading view hides whether the data was
                // usable or not.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonCarSeries> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Network failure keeps the list hidden and shows the error icon in the alert
                // view.
                pageAlert.show("", R.drawable.bj_icon_network_error);
            }
        });
    }

    private void getCompeteCarData() {
        if (getContext() == null) {
            return;
        }
        // An empty map means no series data has been bound, so there is nothing to pair
        // competitors with.
        if (types.size() == 0) {
            return;
        }
        api.getCompetitionList(seriesId).enqueue(new Callback<JsonCompetitionModel>() {
            @Override
            public void onResponse(Call<JsonCompetitionModel> call, Response<JsonCompetitionModel> response) {
                if (getActivity() == null) {
                    return;
                }
                JsonCompetitionModel body = response.body();
                // Every non-success outcome, including a null body or a non-1 code, binds null,
                // which hides the footer.
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    bindCompeteCars(body.getData());
                } else {
                    bindCompeteCars(null);
                }
            }

            @Override
            public void onFailure(Call<JsonCompetitionModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                bindCompeteCars(null);
            }
        });
    }

    /**
     * Returns the id of the first car in the first group under years[0], the all-years label. Each
     * missing step returns null instead of throwing. The get(0) calls rely on bindSeriesData
     * storing only non-empty group lists and non-empty car lists.
     */
    private String getFirstCarId() {
        if (years == null || years.size() == 0) {
            return null;
        }
        if (types == null || types.get(years.get(0)) == null) {
            return null;
        }
        Pair<String, List<CarTypeModelNew>> firstCar = types.get(years.get(0))
                .get(0);
        if (firstCar == null || firstCar.second == null) {
            return null;
        }
        CarTypeModelNew car = firstCar.second.get(0);
        if (car == null) {
            return null;
        }
        return car.getCar_id();
    }

    public JsonCarSeries getMainData() {
        return mainData;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        requestManager = GlideProvider.with(getActivity());
    }

    @Override
    public void onClick(View v) {
        // The "more" button in the competitor footer opens a container page filtered by this
        // series' price and body type.
        if (v == footMoreButton) {
            String version = seriesModel.getMarket_attribute()
                    .getDealer_price();
            // The dealer price text is cleaned first. If it then splits into exactly two numbers,
            // each is rounded and the two are joined again; for example, 12.3 and 18.6 become 12
            // and 19. If parsing throws, the cleaned text is kept as it is.
            if (!TextUtils.isEmpty(version)) {
                version = version.replace("", "");
                try {
                    String[] tmp = version.split("");
                    if (tmp.length == 2) {
                        Float a = Float.valueOf(tmp[0]);
                        Float b = Float.valueOf(tmp[1]);
                        int price = Math.round(a);
                        int priceA = Math.round(b);
                        version = price + "" + priceA;
                    }
                } catch (Exception e) {
                }
            }
            // The body type comes from classifying the series' car level name, and the series id
            // is passed along with the price text.
            BaojiaContainerActivity.start(v.getContext(), version, CarBodyTypeClassifier.classifyBodyType(
                    seriesModel.getMarket_attribute()
                            .getCar_level_name()), seriesId);
            EventTracker.logEventValue(v.getContext(), "", "");
        } else if (v == askPriceView) {
            // The ask-price entry opens bottomEntranceLink through UrlRouter, with the series'
            // injected JavaScript text passed in the extras bundle.
            Bundle b = new Bundle();
            b.putString("extra_inject_js", jTexts);
            UrlRouter.open(v.getContext(), bottomEntranceLink, "", b);

            // The tracking event carries linkFrom only when the series data supplied one.
            if(TextUtils.isEmpty(linkFrom)){
                EventTracker.logEventValue(getContext(), "", "");
            }else {
                EventTracker.logEventValue(getContext(), "", linkFrom);
            }

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here so onEventCarSelected receives Selection events for as long as
        // the fragment exists.
        EventBus.getDefault()
                .register(this);
        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            seriesName = getArguments().getString("extra_string_series_name");
            pos = getArguments().getString("pos");
            refer = getArguments().getString("refer");
            sourceFlag = getArguments().getString("SOURCE_FLAG");
            // referInfo stays null unless the caller passed one, and reportRoute then omits it.
            if (getArguments().getSerializable("referInfo") != null) {
                referInfo = (RouteReferInfoModel) getArguments().getSerializable("referInfo");
            }

            // The city is read once at creation; loadCarSeries sends this stored id.
            City city2 = AppGlobals.city;
            if (city2 != null) {
                _cityId = city2.getCityId();
            }
        }
        // Must follow the argument reads, because the route report uses seriesId, refer, pos and
        // referInfo.
        reportRoute();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and loaded only on the first call. Later calls return the cached
        // rootView, without reloading or sending the page event again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_carinfo_introduce, null);
            EventTracker.logEventValue(getContext(), "", "");
            initViews();
            loadCarSeries();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEventCarSelected(Selection selection) {
        // A non-negative position reloads the whole series. A negative one only redraws the
        // adapter with its current data.
        if (selection.getPosition() >= 0) {
            loadCarSeries();
        } else {
            carIntroductionAdapter.notifyDataSetChanged();
        }
    }

    private void initFootView() {
        if (getContext() == null) {
            return;
        }
        // Inflated without a parent so initViews can hand it to the adapter as a footer;
        // bindCompeteCars later shows or hides it.
        footView = View.inflate(getContext(), R.layout.bj_carinfo_introduce_list_foot, null);
        footTitle = footView.findViewById(R.id.bj_carinfo_introduce_list_foot_title_name);
        footList = footView.findViewById(R.id.bj_carinfo_introduce_list_foot_list);
        footMoreButton = footView.findViewById(R.id.bj_carinfo_introduce_list_foot_title_morebtn);
    }

    private void initHeadView() {
        if (getContext() == null) {
            return;
        }
        headView = View.inflate(getContext(), R.layout.bj_carinfo_introduce_list_head, null);
        tabContainer = headView.findViewById(R.id.bj_carinfo_introduction_cate);
        headContainer = headView.findViewById(R.id.ab_header);
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        // Header and footer must exist before the adapter is built below, because they are
        // attached to it there.
        initHeadView();
        initFootView();
        pageAlert = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        // The loading view stays visible until a loadCarSeries callback hides it.
        loadingView.setVisibility(View.VISIBLE);

        recyclerView = rootView.findViewById(R.id.bj_carinfo_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        carIntroductionAdapter = new CarIntroductionAdapter(getContext(), sourceFlag);

        carIntroductionAdapter.addHeaderView(headView);
        carIntroductionAdapter.addFooterView(footView);
        // Each list item click posts the item's screen position and size through
        // reportViewPosition.
        carIntroductionAdapter.setItemClickListener(new CarIntroductionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                reportViewPosition(view);
            }
        });
        recyclerView.setAdapter(carIntroductionAdapter);

        askPriceView = rootView.findViewById(R.id.bj_carinfo_ask_price);
        askPriceTitle = rootView.findViewById(R.id.bj_carinfo_ask_price_title);
        askPriceSubtitle = rootView.findViewById(R.id.bj_carinfo_ask_price_subtitle);
        askPriceView.setOnClickListener(this);
    }

    /**
     * Sends one route event for this page: arguments plus the current time, serialized with Gson.
     * The response is ignored whether the call succeeds or fails.
     */
    private void reportRoute() {
        if (getContext() == null) {
            return;
        }
        routeModel = new RouteModel();
        if (referInfo != null) {
            routeModel.setReferInfo(referInfo);
        }
        routeModel.setSerialId(seriesId);
        routeModel.setRefer(refer);
        routeModel.setPos(pos);
        routeModel.setTimestamp(System.currentTimeMillis());
        routeModel.setSubmit("");
        api.pushEvent(new Gson().toJson(routeModel)).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
            }
        });
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One LoadingDialog is created lazily and reused; nothing happens while the fragment has no
     * activity.
     */
    protected void showProgress() {
        if (getActivity() != null) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(getActivity());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    /**
     * 尝试展示弹框
     */
    private void showPopup(CarSeriesModel carSeriesModel) {
        // A popup is only considered when the series has popup info and at least one car exists,
        // since the submitted form needs getFirstCarId.
        if (carSeriesModel != null && carSeriesModel.getPopup() != null && !TextUtils.isEmpty(getFirstCarId())) {
            CarSeriesModel.PopupInfo popupInfo = carSeriesModel.getPopup();
            String open = popupInfo.open;
            final String type = popupInfo.type;
            String firstText = null;
            String secondText = null;
            if (popupInfo.text != null) {
                // Only text[0] and text[1] are kept, as the two dialog lines. Shorter arrays leave
                // the missing line null, and extra entries are ignored.
                for (int i = 0; i < popupInfo.text.length; i++) {
                    if (i == 0) {
                        firstText = popupInfo.text[i];
                    }
                    if (i == 1) {
                        secondText = popupInfo.text[i];
                    }
                }
            }
            // The popup's open flag must match before anything is logged or scheduled. The
            // tracking event sent is chosen by the popup type.
            if (TextUtils.equals(open, "")) {
                if (TextUtils.equals(type, "")) {
                    EventTracker.logEventValue(getActivity(), "", "");
                } else if (TextUtils.equals(type, "")) {
                    EventTracker.logEventValue(getActivity(), "", "");
                } else {
                    EventTracker.logEventValue(getActivity(), "", "");
                }

                // The no-argument Handler posts to the calling thread's looper. The dialog appears
                // 2000 ms later, and PopupTask re-checks that the fragment still has an activity
                // when it runs.
                new Handler().postDelayed(new PopupTask(this, type, carSeriesModel, firstText, secondText), 2000L);
            }
        }
    }

    /**
     * Set by PopupTask.run when the price dialog is shown; dismissDialogs closes it after a
     * successful submit.
     */
    PriceReportDialog priceDialog;

    /**
     * Set by PopupTask.run when the type selects the input dialog; dismissDialogs closes it too.
     */
    InputDialog inputDialog;

    /**
     * Called from the dialog callbacks with the popup type. It posts the name, phone, type, the
     * global city's id, the first car id and the subscribe code, which is null from the price
     * dialog. The progress dialog covers the request.
     */
    final void submitPrice(String type, String name, String phone, String subscribeCode) {
        if (TextUtils.equals(type, "")) {
            EventTracker.logEventValue(getActivity(), "", "");
        } else {
            EventTracker.logEventValue(getActivity(), "", "");
        }

        showProgress();
        DataFactory.create(BaojiaService.class).submitPopup(name, phone, type, AppGlobals.city.getCityId(), getFirstCarId(), subscribeCode)
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        // After detach, the response is dropped, and the progress dialog is left
                        // as it was.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgress();
                        JsonBaseResult result = response.body();
                        if (result != null && result.getCode() == 1) {
                            // Open popups close before the success dialog appears, so the two
                            // never overlap. The success text is chosen by the same popup type.
                            dismissDialogs();
                            SuccessDialog successDialog = new SuccessDialog(getContext());
                            if (TextUtils.equals(type, "")) {
                                successDialog.setContent("","稍后将会有本地经销商4s店", "为您报价，请保持手机畅通");
                            } else if (TextUtils.equals(type, "")) {
                                successDialog.setContent("免费预约成功", "稍后有专业汽车顾问为你服务", "请保持手机畅通");
                            } else {
                                successDialog.setContent("", "当车辆降价时，将为您短信通知","");
                            }
                            successDialog.show();

                            EventTracker.logEventValue(getActivity(), "", "");
                        } else {
                            // A failed code shows the server message, and a null body shows a
                            // fixed text instead.
                            Toast.makeText(getContext(), result == null ? "" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                        dismissProgress();
                        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Either field may still be null when no popup of that kind was shown, so each is checked
     * before closing.
     */
    protected void dismissDialogs() {
        if (priceDialog != null && priceDialog.isShowing()) {
            priceDialog.close();
        }

        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.close();
        }
    }

    /**
     * Fills the footer with competitor series. A null or empty list hides the footer entirely.
     */
    private void bindCompeteCars(List<JsonCompetitionModel.CompetitionSeriesCarModel> data) {
        if (getContext() == null) {
            return;
        }
        if (data == null || data.size() == 0) {
            // 无竞品车
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
            footTitle.setText(String.format("", seriesName));
            // The "more" listener is only attached when competitors exist, because the footer is
            // hidden otherwise.
            footMoreButton.setOnClickListener(FragmentCarIntroduction.this);
            for (int i = 0; i < data.size(); i++) {
                // At most three competitors are shown, whatever the list size.
                if (i == 3) {
                    break;
                }
                final JsonCompetitionModel.CompetitionSeriesCarModel model = data.get(i);
                View itemView = View.inflate(getContext(), R.layout.bj_row_carinfo_compete_car, null);
                ImageView img = itemView.findViewById(R.id.bj_compete_car_item_pic);
                TextView content = itemView.findViewById(R.id.bj_compete_car_item_content);
                final int position = i;
                content.setText(model.getName());
                // Three cells share the screen width minus 20 dp, with a 3:2 picture. For example,
                // 1080 px wide at density 3 gives (1080 − 60) / 3 = 340 px wide and 340 × 2 / 3 =
                // 226 px high after integer division.
                int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(20f)) / 3;
                int height = width * 2 / 3;
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                imgParams.width = width;
                imgParams.height = height;
                img.setLayoutParams(imgParams);
                String url = model.getPicture();
                // When the picture URL contains the marker text, it is rewritten before loading.
                if (model.getPicture()
                        .contains("")) {
                    url = model.getPicture()
                            .replace("", "");
                }
                GlideRequest glideRequest = requestManager.load(url);
                glideRequest.placeholder(bitmapColor);
                glideRequest.into(img);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The opened series page receives this series' id as its referrer, and the
                        // competitor's list position as a string.
                        RouteReferInfoModel referInfoModel = new RouteReferInfoModel();
                        referInfoModel.setSer_id(FragmentCarIntroduction.this.seriesId);
                        CarInfoMainActivity.start(view.getContext(), model.getName(), model.getSerialID(), String.valueOf(position), "", referInfoModel);
                        EventTracker.logEventValue(view.getContext(), "", "");
                    }
                });
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 5 dp on each side of every cell, on top of the computed width.
                itemParams.leftMargin = DensityUtils.dp2px(5f);
                itemParams.rightMargin = DensityUtils.dp2px(5f);
                footList.addView(itemView, itemParams);
            }
        }
    }

    private String bottomEntranceLink;

    private String bottomEntranceJump;

    /**
     * Turns the series response into tab data. It sets the header, then collects distinct years,
     * the price level and the first car id. It sorts the years newest first behind the all-years
     * label, collects the distinct (displacement, power) pairs in ascending order, and builds the
     * groups for each year. An empty or missing car list leaves everything untouched.
     */
    private void bindSeriesData(CarSeriesModel carSeriesModel) {
        if (carSeriesModel == null || carSeriesModel.getList() == null || carSeriesModel.getList().size() == 0) {
            return;
        }

        // The header area is emptied first, so a reload from a Selection event does not stack a
        // second header.
        headContainer.removeAllViews();
        // The AB test type chooses between the new CarIntroHeadView and the old
        // CarOldIntroHeaderView.
        if(TextUtils.equals(carSeriesModel.getAbTestVRType(),"")){
            // 展示新版的实验数据
            CarIntroHeadView headerView = new CarIntroHeadView(getActivity(), null);
            headerView.setDataToView(carSeriesModel);
            headContainer.addView(headerView);
        }else{
            // 展示老版本
            CarOldIntroHeaderView headerView = new CarOldIntroHeaderView(getActivity());
            headerView.bind(carSeriesModel,seriesId,seriesName);
            headContainer.addView(headerView);
        }
        allSpell = carSeriesModel.getAllSpell();
        List<CarTypeModelNew> list = carSeriesModel.getList();
        // Years are rebuilt on every bind, while types keeps keys from earlier binds and only
        // overwrites the ones rebuilt here.
        years = new ArrayList<>();
        List<Pair<Float, Float>> powers = new ArrayList<>();
        for (CarTypeModelNew car : list) {
            // 生产年份添加
            if (car.getMarket_attribute() != null && !years.contains(car.getMarket_attribute()
                    .getYear())) {
                years.add(car.getMarket_attribute()
                        .getYear());
            }
            // 价格区间添加
            if (priceRangeLevel == -1 && car.getMarket_attribute() != null && (!TextUtils.isEmpty(car.getMarket_attribute()
                    .getDealer_price_min()) || !TextUtils.isEmpty(car.getMarket_attribute()
                    .getOfficial_refer_price()))) {
                String price = null;
                if (!TextUtils.isEmpty(car.getMarket_attribute()
                        .getDealer_price_min())) {
                    price = car.getMarket_attribute()
                            .getDealer_price_min();
                } else {
                    price = car.getMarket_attribute()
                            .getOfficial_refer_price();
                }
                if (!TextUtils.isEmpty(price)) {
                    price = price.replace("", "");
                    try {
                        int priceInt = Math.round(Float.parseFloat(price));
                        priceRangeLevel = priceRangeLevel(priceInt);
                    } catch (Exception e) {

                    }
                }
            }
            // 记录首个车型并通知
            if (TextUtils.isEmpty(carId)) {
                carId = car.getCar_id();
                EventBus eventBus = EventBus.getDefault();
                RequestParams params = new RequestParams();
                params.setType(14300);
                params.setSortField(carId);
                eventBus.post(params);
            }
        }
        // Every year must parse as a number, or the sort throws. The order is newest first; for
        // example, 2019, 2021 and 2020 become 2021, 2020, 2019.
        Collections.sort(years, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (Float.parseFloat(o1) > Float.parseFloat(o2)) {
                    return -1;
                }
                if (Float.parseFloat(o1) < Float.parseFloat(o2)) {
                    return 1;
                }
                return 0;
            }
        });
        // The all-years label goes in front after sorting, so it becomes the first tab and the key
        // getFirstCarId reads.
        years.add(0, "");
        // 按排量和功率分组
        for (CarTypeModelNew car : list) {
            // Cars with no displacement text are grouped by (0, peak power), and the rest by
            // (displacement, max power). Pair equality compares both values, so repeats are added
            // once.
            if (TextUtils.isEmpty(car.getExhaust_str())) {
                Pair<Float, Float> powerPair = new Pair<>(0F, car.getPeak_power());
                if (!powers.contains(powerPair)) {
                    powers.add(powerPair);
                }
            } else {
                Pair<Float, Float> powerPair = new Pair<>(car.getExhaust(), car.getMax_power());
                if (!powers.contains(powerPair)) {
                    powers.add(powerPair);
                }
            }
        }
        // Ascending by displacement, then by power. For example, (0, 150), (1.5, 124), (1.5, 110)
        // and (2.0, 135) sort to (0, 150), (1.5, 110), (1.5, 124), (2.0, 135).
        Collections.sort(powers, new Comparator<Pair<Float, Float>>() {
            @Override
            public int compare(Pair<Float, Float> lhs, Pair<Float, Float> rhs) {
                if (lhs.first > rhs.first) {
                    return 1;
                }
                if (lhs.first < rhs.first) {
                    return -1;
                }
                if (lhs.second > rhs.second) {
                    return 1;
                }
                if (lhs.second < rhs.second) {
                    return -1;
                }
                return 0;
            }
        });
        // 开始构建数据
        for (String year : years) {
            List<Pair<String, List<CarTypeModelNew>>> typeList = new ArrayList<>();
            for (Pair<Float, Float> powerPair : powers) {
                List<CarTypeModelNew> subCarList = new ArrayList<>();
                String powerStr = "";
                for (CarTypeModelNew car : list) {
                    car.setSeriesName(seriesName);
                    car.setSeriesId(carSeriesModel.getSerialID());
                    car.setSeriesLogo(carSeriesModel.getPicture());
                    if (TextUtils.equals(year, "")) {
                        // A car matches when its displacement equals the pair's first value and
                        // either its max power or its peak power equals the second. The group
                        // label comes from the last matching car, with a different format for the
                        // displacement-0 pairs.
                        if (car.getExhaust() == powerPair.first.floatValue() && (car.getMax_power() == powerPair.second.floatValue() || car.getPeak_power() == powerPair.second.floatValue())) {
                            if (powerPair.first != 0) {
                                powerStr = String.format("", car.getExhaust_str(), car.getMax_power_str(), car.getAdd_press_type());
                            } else {
                                powerStr = String.format("", car.getPeak_power_str());
                            }
                            subCarList.add(car);
                        }
                    } else {
                        if (car.getMarket_attribute() != null && TextUtils.equals(car.getMarket_attribute()
                                .getYear(), year)) {
                            // Year tabs apply the same power match, but only to cars whose market
                            // year equals the tab label; cars without market data never appear
                            // under a year tab.
                            if (car.getExhaust() == powerPair.first.floatValue() && (car.getMax_power() == powerPair.second.floatValue() || car.getPeak_power() == powerPair.second.floatValue())) {
                                if (powerPair.first != 0) {
                                    powerStr = String.format("", car.getExhaust_str(), car.getMax_power_str(), car.getAdd_press_type());
                                } else {
                                    powerStr = String.format("", car.getPeak_power_str());
                                }
                                subCarList.add(car);
                            }
                        }

                    }
                }
                // Empty groups are dropped, so every stored group holds at least one car.
                if (subCarList.size() != 0) {
                    // Sorts by official price, ascending. If the first car's price fails to parse,
                    // both values stay 0 and the cars compare equal; if only the second fails, it
                    // counts as 0.
                    Collections.sort(subCarList, new Comparator<CarTypeModelNew>() {
                        @Override
                        public int compare(CarTypeModelNew o1, CarTypeModelNew o2) {
                            float a = 0;
                            float b = 0;
                            try {
                                a = Float.parseFloat(o1.getMarket_attribute()
                                        .getOfficial_refer_price()
                                        .replace("", ""));
                                b = Float.parseFloat(o2.getMarket_attribute()
                                        .getOfficial_refer_price()
                                        .replace("", ""));
                            } catch (Exception e) {

                            }
                            if (a > b) return 1;
                            if (a < b) return -1;
                            return 0;
                        }
                    });
                    typeList.add(new Pair<String, List<CarTypeModelNew>>(powerStr, subCarList));
                }
            }
            // A year whose cars matched no group gets no key, and clicking its tab then does
            // nothing.
            if (typeList.size() > 0) {
                types.put(year, typeList);
            }
        }

        // The model is kept for the footer button, and its car list is cleared because the cars
        // now live in types.
        seriesModel = carSeriesModel;
        seriesModel.getList()
                .clear();

        // These entrance fields feed the ask-price click handler and the adapter's bottom
        // entrance.
        bottomEntranceLink = carSeriesModel.getBottomEntranceLink();
        linkFrom = carSeriesModel.getLink_from();
        jTexts = carSeriesModel.getJtexts();
        bottomEntranceJump = carSeriesModel.BottomEntranceJump;

        carIntroductionAdapter.setBottomEntranceJump(bottomEntranceJump);
        carIntroductionAdapter.setTitle(carSeriesModel.getBottomEntranceTitle());
         // The ask-price entry is shown only when the series' show flag equals 1.
         setupTabs(seriesModel, years, carSeriesModel.getShowBottomEntrance()==1, carSeriesModel.getBottomEntranceTitle(),carSeriesModel.BottomEntranceSubTitle, carSeriesModel.getEntranceList());
    }

    /**
     * @param s           车系
     * @param l           年份标签
     * @param showCompete 是否展示底部询价入口
     * @param priceText   询价标题
     * @param priceTextA  询价副标题
     */

    private void setupTabs(CarSeriesModel s, List<String> l, boolean showCompete, String priceText, String priceTextA, List<CarSeriesModel.EntranceBean> entranceBeans) {
        // Builds one tab per year label and wires each tab to load its groups into the adapter.
        // The first label is shown as is, and the rest are formatted. Every tab starts grey.
        if (getContext() == null) {
            return;
        }
        if (s == null) {
            return;
        }
        tabContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i = 0;
        for (final String tabName : l) {
            final int position = i;
            View item = inflater.inflate(R.layout.bj_tab_car_type_layout, null);
            final TextView tabText = item.findViewById(R.id.tv_tab);
            LinearLayout tabButton = item.findViewById(R.id.ll_tab);
            final View selectView = item.findViewById(R.id.select_view);
            tabText.setTag(tabName);
            tabText.setText(i == 0 ? tabName : String.format("", tabName));
            tabText.setTextColor(getContext().getResources()
                    .getColor(R.color.bj_gray));
            tabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous tab is found by index in tabContainer. The code expects each
                    // tab root to be a LinearLayout with the label at child 0 and the indicator at
                    // child 1.
                    LinearLayout lastButton = (LinearLayout) tabContainer.getChildAt(selectedTab);
                    // Nothing changes unless the clicked label has groups in types, so the
                    // highlight and the adapter data stay in step.
                    if (lastButton != null && types != null && types.get(tabName) != null) {
                        TextView lastTabText = (TextView) lastButton.getChildAt(0);
                        View lastSelectView = lastButton.getChildAt(1);
                        if (lastTabText != null) {
                            lastTabText.setTextColor(getContext().getResources()
                                    .getColor(R.color.bj_gray));
                        }
                        if (lastSelectView != null) {
                            lastSelectView.setVisibility(View.GONE);
                        }
                        tabText.setTextColor(getContext().getResources()
                                .getColor(R.color.bj_blue));
                        selectView.setVisibility(View.VISIBLE);
                        selectedTab = position;
                        carIntroductionAdapter.setData(types.get(tabName), refer);
                    }
                }
            });
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                itemParams.leftMargin = DensityUtils.dp2px(5f);
            }
            tabContainer.addView(item, itemParams);
            i++;
        }
        // Clicks the first tab's view right after building, so the initial selection and the
        // adapter data come from the first label.
        tabContainer.getChildAt(0)
                .performClick();

        // showCompete is the bottom-entrance flag passed in from the series data; it controls the
        // ask-price view and its two text lines.
        if (showCompete) {
            askPriceView.setVisibility(View.VISIBLE);
            askPriceTitle.setText(priceText);
            askPriceSubtitle.setText(priceTextA);
        } else {
            askPriceView.setVisibility(View.GONE);
        }
    }

    // 通知外部被点击条目在屏幕上的位置和尺寸
    private void reportViewPosition(View view) {
        // Posts a RequestParams of type 14100 carrying the item's screen x and y in ids, its width
        // in page and its height in count.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        EventBus eventBus = EventBus.getDefault();
        RequestParams params = new RequestParams();
        params.setType(14100);
        params.setIds(location);
        params.setPage(view.getWidth());
        params.setCount(view.getHeight());

        eventBus.post(params);
    }

    /**
     * 价格区间
     */
    private int priceRangeLevel(int priceInt) {
        // 3以下
        if (priceInt <= 3 && priceInt > 0) return 1;
        // 3-5
        if (priceInt <= 5 && priceInt > 3) return 2;
        // 5-8
        if (priceInt <= 8 && priceInt > 5) return 3;
        // 8-10
        if (priceInt <= 10 && priceInt > 8) return 4;
        // 10-15
        if (priceInt <= 15 && priceInt > 10) return 5;
        // 15-20
        if (priceInt <= 20 && priceInt > 15) return 6;
        // 20-30
        if (priceInt <= 30 && priceInt > 20) return 7;
        // 30-50
        if (priceInt <= 50 && priceInt > 30) return 8;
        // 50-100
        if (priceInt <= 100 && priceInt > 50) return 9;
        // 100以上
        if (priceInt > 100) return 10;
        // Zero and negative prices match no range and return -1, the same as the unset value, so
        // bindSeriesData keeps trying later cars.
        return -1;
    }
}
