/*
 * Shows the result page after a free inquiry, a trade-in or a test-drive booking, and offers one
 * follow-up action chosen by the show type passed through a factory method: a car-loan product
 * list, a car valuation request, or a second-hand car or mortgage offer. Each factory method packs
 * its arguments into a Bundle, onCreate unpacks them into fields, and onCreateView builds the
 * views once and calls setupContent. setupContent picks the header section and starts the matching
 * calls through BaojiaService. Network callbacks set shared fields such as sessionStarted,
 * sessionFailCount, pageIndex, secondHandUrl, tipImgUrl and valueChannelId, which the click
 * listeners read later.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.AppType;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.ApplyParamModel;
import cn.branonex.baojia.model.AskResultSubmitModel;
import cn.branonex.baojia.model.JinRongModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.baojia.model.JsonLoanList;
import cn.branonex.baojia.model.JsonOwnerCarValue;
import cn.branonex.baojia.model.RouteModel;
import cn.branonex.baojia.ui.ApplyForLoanActivity;
import cn.branonex.baojia.ui.adapter.AskResultAdapter;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.baojia.widget.AutoScaleImageVIew;
import cn.branonex.baojia.widget.FootView;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.RequestParams;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.courier.AppCourierClient;
import com.google.gson.Gson;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

public class FragmentAskResultOld extends Fragment implements View.OnClickListener {
    /**
     * Title shown in the toolbar and the header. onCreate replaces it for enter type 1, 2 or 3;
     * any other value keeps this default.
     */
    private String titleText = "免费询价成功";
    private ApplyParamModel applyParam;

    private String carSeriesSpell;//车系名称拼音
    private String carTypeId;//车型id
    private String carPrice;//车价格
    private String cityId;//城市id
    private String cityName;//城市名称
    private String loanName;//姓名
    private String userPhone;//手机号码
    private String valueChannelId;//车辆评估channelid
    private String tipImgUrl;//车辆评估图片
    private String secondHandUrl;//二手车链接

    /**
     * Glide request manager bound to the host activity in onAttach and used to load the header
     * images.
     */
    RequestManager imageLoader;


    /**
     * Selects which header section and actions setupContent builds. It is read from the
     * "extra_show_type" argument, and the loan case is the default.
     */
    private static final int SHOW_TYPE_LOAN = 1003;
    private static final int SHOW_TYPE_VALUATION = 1002;//提交车辆评估成功的界面
    private static final int SHOW_TYPE_SECONDHAND = 1001;//抵押贷款和二手车超市界面

    private int showType;
    private int enterType;//1询价，2置换，3预约试驾

    /**
     * Next 1-based page of loan products to request. It is reset to 1 when the list is cleared and
     * advanced after each non-empty page.
     */
    private int pageIndex = 1;
    private FootView footView;
    private View rootView;
    private View loadingView;
    private RecyclerView recyclerView;
    private ClToolbar toolbar;

    //head
    private TextView resultText;
    /**
     * headView is the list header handed to the adapter. The four section views are ViewStubs
     * found inside it, and only their visibility is used through these fields.
     */
    private View headView, mortgageLayout, valuationLayout, loanLayout, secondHandLayout;
    private AutoScaleImageVIew secondHandImg, evaluationImg;

    //抵押layout
    private TextView mortgageContent;
    private TextView mortgageApplyButton;
    //车评layout
    private TextView evaluationTitle;
    //车贷layout
    private TextView loanContent;

    //底部按钮
    private TextView backButton;
    private TextView sureButton;

    /**
     * Sent as the "flag" parameter. onCreate overwrites it with the argument, which may be null,
     * and submitLoanApply falls back to "2" when it is empty.
     */
    private String sourceFlag = "2";

    private String refer;//来源ID
    private String pos;//来源位置

    /**
     * Counts failed session-start calls. Once it reaches 1, checkInterestingSession submits the
     * loan directly.
     */
    private int sessionFailCount;
    /**
     * Becomes true only when the session-start call returns code 1. The loan button submits only
     * in that state; otherwise it retries the session call.
     */
    private boolean sessionStarted;

    /**
     * Service whose methods return Retrofit Call objects. Every network request in this class goes
     * through it.
     */
    BaojiaService apiService = DataFactory.create(BaojiaService.class);

    private AskResultAdapter resultAdapter;
    /**
     * Tracking data filled by fillRouteModel. It is serialized with Gson into the loan submission
     * and into the event pushed after a successful submit.
     */
    private RouteModel routeModel = new RouteModel();//参数统计model

    /**
     * Builds a fragment for the valuation result. The argument keys, including the phone key
     * spelled as it is here, must match the keys onCreate reads.
     */
    public static FragmentAskResultOld newValuationInstance(int enterType, String cityID, String cityName, String channelId, String phone, String tipImgUrl) {
        FragmentAskResultOld fragment = new FragmentAskResultOld();
        Bundle args = new Bundle();
        args.putInt("enter_type", enterType);
        args.putInt("extra_show_type", SHOW_TYPE_VALUATION);
        args.putString("extra_string_city_id", cityID);
        args.putString("extra_string_city_name", cityName);
        args.putString("extra_string_phine", phone);
        args.putString("extra_string_value_channel_id", channelId);
        args.putString("extra_string_value_tip_img", tipImgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment for the second-hand case, which carries no price or user name.
     * setupContent later chooses between the second-hand banner and the mortgage lookup.
     */
    public static FragmentAskResultOld newSecondHandInstance(int enterType, String carTypeId, String carSeriesSpell, String cityId, String cityName, String phone) {
        FragmentAskResultOld fragment = new FragmentAskResultOld();
        Bundle args = new Bundle();
        args.putInt("enter_type", enterType);
        args.putInt("extra_show_type", SHOW_TYPE_SECONDHAND);
        args.putString("extra_string_car_type_id", carTypeId);
        args.putString("extra_string_car_series_name_spell", carSeriesSpell);
        args.putString("extra_string_city_id", cityId);
        args.putString("extra_string_city_name", cityName);
        args.putString("extra_string_phine", phone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param enterType   1询价，2置换，3预约试驾
     */
    public static FragmentAskResultOld newLoanInstance(int enterType, String carId, String carPrice, String cityID, String cityName, String userName, String phone, String pos, String refer, String sourceFlag) {
        // This is the only factory that passes car price, user name, source flag, pos and refer.
        // refer is stored only when non-null, so otherwise onCreate reads null.
        FragmentAskResultOld fragment = new FragmentAskResultOld();
        Bundle args = new Bundle();
        args.putInt("enter_type", enterType);
        args.putInt("extra_show_type", SHOW_TYPE_LOAN);
        args.putString("extra_string_car_type_id", carId);
        args.putString("extra_string_car_price", carPrice);
        args.putString("extra_string_city_id", cityID);
        args.putString("extra_string_city_name", cityName);
        args.putString("extra_string_loan_name", userName);
        args.putString("extra_string_phine", phone);
        args.putString("SOURCE_FLAG", sourceFlag);
        args.putString("pos", pos);
        if (refer != null) {
            args.putString("refer", refer);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Image loads are tied to the activity's lifecycle. imageLoader has to be set before
        // setupContent loads images, and attach runs before the view is created.
        imageLoader = Glide.with(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys fall back to the loan show type and enter type 1. The string fields
            // stay null when absent.
            showType = getArguments().getInt("extra_show_type", SHOW_TYPE_LOAN);
            enterType = getArguments().getInt("enter_type", 1);

            carSeriesSpell = getArguments().getString("extra_string_car_series_name_spell");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carPrice = getArguments().getString("extra_string_car_price");
            cityId = getArguments().getString("extra_string_city_id");
            cityName = getArguments().getString("extra_string_city_name");
            loanName = getArguments().getString("extra_string_loan_name");
            userPhone = getArguments().getString("extra_string_phine");


            valueChannelId = getArguments().getString("extra_string_value_channel_id");
            tipImgUrl = getArguments().getString("extra_string_value_tip_img");

            // When the key is absent, this replaces the "2" default with null; submitLoanApply
            // handles the empty case.
            sourceFlag = getArguments().getString("SOURCE_FLAG");
            refer = getArguments().getString("refer");
            pos = getArguments().getString("pos");

            switch (enterType) {
                case 1:
                    titleText = "免费询价成功";
                    break;
                case 2:
                    titleText = "提交置换成功";
                    break;
                case 3:
                    titleText = "预约试驾成功";
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field and returned again if the fragment's view is recreated,
        // so inflation and setup run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_ask_result, null);
            // Order matters here: initContentViews finds the header, list and buttons that
            // setupContent then uses.
            initToolbar();
            initContentViews();
            setupContent();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the bottom back button is routed here. The activity is finished first, then an event is
     * logged that depends on the enter type and, for inquiries, on the show type. Enter type 3
     * logs nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().finish();

            if (enterType == 2) {
                EventTracker.logEventValue(getContext(), "", "");
            } else if (enterType == 1) {
                String eventValue = "";
                switch (showType) {
                    case SHOW_TYPE_SECONDHAND:
                        eventValue = "";
                        break;
                    case SHOW_TYPE_LOAN:
                        eventValue = "";
                        break;
                    case SHOW_TYPE_VALUATION:
                        eventValue = "";
                        break;
                }
                EventTracker.logEventValue(getContext(), "", eventValue);
            }
        }
    }

    /**
     * Wires the shared list, then fills the header for the current show type. The adapter must
     * exist before the switch, because the valuation path clears its footer and the loan path adds
     * items to it.
     */
    private void setupContent() {
        resultText.setText(titleText);
        backButton.setOnClickListener(this);

        footView.setListView(recyclerView);
        // Load-more asks loadLoanPage to append the next page using operation 1, without clearing
        // the list.
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                loadLoanPage(1);
            }
        });

        resultAdapter = new AskResultAdapter(getContext());
        resultAdapter.setHeaderView(headView);
        resultAdapter.setFooterView(footView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultAdapter);

        switch (showType) {
            case SHOW_TYPE_SECONDHAND:
                // The second-hand and valuation screens show no product list, so the footer is
                // hidden and detached from the adapter.
                footView.hide();
                resultAdapter.clearFooterView();
                // The second-hand banner appears only when the running app reports the DrivingTest
                // type. Other apps fetch the mortgage or valuation offer instead.
                if (TextUtils.equals(AppGlobals.getInstance().getAppName(), AppType.DrivingTest.toString())) {
                    secondHandLayout.setVisibility(View.VISIBLE);
                    secondHandImg = (AutoScaleImageVIew) headView.findViewById(R.id.secondhand_img);
                    imageLoader.load("http://img.example/g1/img/p/v6.jpg").into(secondHandImg);
                    sureButton.setText("查看更多二手车");
                    sureButton.setOnClickListener(secondHandClickListener);
                    secondHandImg.setOnClickListener(secondHandClickListener);
                    // Fetches an optional server link that the click listener prefers over its
                    // built fallback URL.
                    getSecondHandLink();
                } else {
                    getMortgageData();
                }
                break;
            case SHOW_TYPE_VALUATION:
                showValuationLayout();
                break;
            case SHOW_TYPE_LOAN:
                loanLayout.setVisibility(View.VISIBLE);

                loanContent = (TextView) headView.findViewById(R.id.load_content);
                // Shows 30% of the car price as the down payment over 36 months, the same ratio
                // and term passed to getLoanFinanceList. Example: carPrice "20" gives 20 × 0.3f ≈
                // 6.0000002, rounded half-up to one decimal as "6.0". If the price is null or not
                // numeric, parsing throws, the exception is swallowed and an empty amount is
                // shown.
                String downPayment = "";
                try {
                    double downPayment_value = Float.parseFloat(carPrice) * 0.3f;
                    downPayment = String.valueOf(new BigDecimal(downPayment_value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
                } catch (Exception e) {
                }

                loanContent.setText(Html.fromHtml(String.format("首付 <font color='#f82d2d'>%s万</font>，还款<font color='#f82d2d'>36</font>个月", downPayment)));

                // applyParam must be filled before any submit, since submitLoanApply reads it for
                // the optional profile parameters.
                getLoanInfomation();
                // Operation 0 clears the list and requests page 1.
                loadLoanPage(0);
                sureButton.setOnClickListener(loanClickListener);
                break;
        }

        // Runs for every show type and starts the session call, so that the loan button can submit
        // later.
        checkInterestingSession();

        fillRouteModel();
    }

    /**
     * pos is copied only when non-empty, while refer and the car id are copied even when null. The
     * timestamp records when the screen was set up, not when the form is submitted.
     */
    private void fillRouteModel() {
        if (!TextUtils.isEmpty(pos))
            routeModel.setPos(pos);
        routeModel.setSubmit("orderLoan");
        routeModel.setTimestamp(System.currentTimeMillis());
        routeModel.setCarId(carTypeId);
        routeModel.setRefer(refer);
    }

    /**
     * Reads the session-start path from remote config and falls back to a built-in path when none
     * is configured. The request is asynchronous, so the count test after enqueue sees only
     * failures from earlier calls. The first call therefore never submits; after one failed
     * attempt, any later call submits the loan at once while also retrying the session.
     */
    private void checkInterestingSession() {
        String sessionStart = ConfigManager.getInstance().getString("baojia_interesting_url");
        if (!sessionStarted) {
            if (TextUtils.isEmpty(sessionStart)) {
                sessionStart = "v1-session-start.html";
            }
            apiService.fetchUrl(sessionStart).enqueue(new Callback<JsonBaseResult>() {
                @Override
                public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                    // A response with no body, or with a code other than 1, counts as a failure
                    // just like a network error.
                    if (response.body() != null && response.body().getCode() == 1) {
                        sessionStarted = true;
                    } else {
                        sessionFailCount++;
                    }
                }

                @Override
                public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                    sessionFailCount++;
                    sessionStarted = false;
                }
            });
            // 之前失败过时直接提交申请
            if (sessionFailCount >= 1) {
                submitLoanApply();
            }
        }
    }

    /**
     * The header is inflated on its own and later given to the adapter. Making a ViewStub visible
     * inflates its layout, and only after that can the section's inner views be found on headView.
     */
    private void findHeadView() {
        headView = View.inflate(getContext(), R.layout.bj_row_headview_ask_result, null);
        resultText = (TextView) headView.findViewById(R.id.result_content);
        mortgageLayout = (ViewStub) headView.findViewById(R.id.mortgage_layout);
        valuationLayout = (ViewStub) headView.findViewById(R.id.valuation_layout);
        loanLayout = (ViewStub) headView.findViewById(R.id.loan_layout);
        secondHandLayout = (ViewStub) headView.findViewById(R.id.secondhand_layout);
    }

    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(titleText);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initContentViews() {
        if (getContext() == null) {
            return;
        }
        findHeadView();

        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // The footer is created in code rather than in the layout, and setupContent hands it to
        // the adapter.
        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);
        backButton = (TextView) rootView.findViewById(R.id.btn_back);
        sureButton = (TextView) rootView.findViewById(R.id.btn_sure);
    }


    /**
     * 抵押贷款
     */
    private void showMortgageLayout() {
        // The bottom button is hidden because the mortgage section has its own apply button. The
        // two text views can be found only after the stub has been made visible.
        sureButton.setVisibility(View.GONE);
        mortgageLayout.setVisibility(View.VISIBLE);
        mortgageContent = (TextView) headView.findViewById(R.id.mortgage_content);
        mortgageApplyButton = (TextView) headView.findViewById(R.id.mortgage_apply_button);
    }

    /**
     * 评估返回
     */
    private void showValuationLayout() {
        // Also reached from getMortgageData when the server returns a channel id, so it relies on
        // tipImgUrl and valueChannelId being set by then. AppGlobals.carName fills the title.
        footView.hide();
        resultAdapter.clearFooterView();

        valuationLayout.setVisibility(View.VISIBLE);
        evaluationTitle = (TextView) headView.findViewById(R.id.car_evaluation_title);
        evaluationImg = (AutoScaleImageVIew) headView.findViewById(R.id.car_evaluation_tip_img);

        evaluationTitle.setText(Html.fromHtml(String.format("同时帮我的 <font color='#f82d2d'>%s</font> 估个价", AppGlobals.carName)));
        imageLoader.load(tipImgUrl).into(evaluationImg);
        sureButton.setOnClickListener(valuationClickListener);
    }

    /**
     * 提交车贷信息
     */
    public void submitLoanApply() {
        // Logs an event for inquiries or trade-ins, then checks for a city id and for one to three
        // checked products. Each failed check shows a toast and returns before the loading view
        // appears.
        if (enterType == 2) {
            EventTracker.logEventValue(getContext(), "", "");
        } else if (enterType == 1) {
            EventTracker.logEventValue(getContext(), "", "");
        }
        List<JinRongModel> datalists = resultAdapter.getCheckedItems();

        if (TextUtils.isEmpty(cityId)) {
            ToastUtils.show(getContext(), "");
            return;
        }

        if (datalists == null) {
            ToastUtils.show(getContext(), "您还没有选择金融产品");
            return;
        }

        if (datalists.size() == 0) {
            ToastUtils.show(getContext(), "您还没有选择金融产品");
            return;
        }

        if (datalists.size() > 3) {
            ToastUtils.show(getContext(), "一次最多申请3个金融产品");
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        // Each product becomes PackageId_ProductId_PromotionId, with an empty promotion when it is
        // null, and products are joined by commas. Example: (5,12,null) and (6,13,7) give
        // "5_12_,6_13_7".
        StringBuilder schemes = new StringBuilder();
        for (int i = 0; i < datalists.size(); i++) {
            JinRongModel data = datalists.get(i);
            schemes.append(data.PackageId).append("_");
            schemes.append(data.ProductId).append("_");
            schemes.append(data.ProductPromotionId != null ? data.ProductPromotionId : "");
            if (i != datalists.size() - 1) {
                schemes.append(",");
            }
        }

        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("username", loanName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // call_time is the moment of submission in epoch milliseconds.
        requestParams.put("call_time", String.valueOf(System.currentTimeMillis()));
        requestParams.put("usertel", userPhone);
        requestParams.put("cityid", cityId);
        requestParams.put("from", AppGlobals.getInstance().getAppName());
        requestParams.put("carid", carTypeId);
        requestParams.put("carprice", carPrice);
        requestParams.put("schemes", schemes.toString());
        if (TextUtils.isEmpty(sourceFlag)) {
            requestParams.put("flag", "2");
        } else {
            requestParams.put("flag", sourceFlag);
        }
        requestParams.put("refparams", new Gson().toJson(routeModel));

        // Each profile field holds an index into the matching value array on ApplyForLoanActivity.
        // A negative index means unset, and that parameter is left out.
        if (applyParam != null) {
            if (applyParam.certificateType >= 0) {
                requestParams.put("certificatetype", String.valueOf(ApplyForLoanActivity.certificateTypeValues[applyParam.certificateType]));
            }
            if (!TextUtils.isEmpty(applyParam.certificateNumber)) {
                requestParams.put("certificatenumber", applyParam.certificateNumber);
            }
            if (applyParam.career >= 0) {
                requestParams.put("career", "" + ApplyForLoanActivity.careerValues[applyParam.career]);
            }
            if (applyParam.income >= 0) {
                requestParams.put("income", "" + ApplyForLoanActivity.incomeValues[applyParam.income]);
            }
            if (applyParam.insurance >= 0) {
                requestParams.put("insurance", "" + ApplyForLoanActivity.insuranceValues[applyParam.insurance]);
            }
            if (applyParam.funds >= 0) {
                requestParams.put("funds", "" + ApplyForLoanActivity.fundsValues[applyParam.funds]);
            }
            if (applyParam.credit >= 0) {
                requestParams.put("credit", "" + ApplyForLoanActivity.creditValues[applyParam.credit]);
            }
            if (applyParam.houseState >= 0) {
                requestParams.put("housestate", "" + ApplyForLoanActivity.houseStateValues[applyParam.houseState]);
            }
            if (applyParam.maritalStatus >= 0) {
                requestParams.put("maritalstatus", "" + ApplyForLoanActivity.maritalStatusValues[applyParam.maritalStatus]);
            }
            if (applyParam.education >= 0) {
                requestParams.put("education", "" + ApplyForLoanActivity.educationValues[applyParam.education]);
            }
            if (applyParam.isHaveDrivingLicense >= 0) {
                requestParams.put("ishavedrivinglicense", "" + ApplyForLoanActivity.drivingLicenseValues[applyParam.isHaveDrivingLicense]);
            }
        }

        apiService.submitStepList(requestParams).enqueue(new Callback<AskResultSubmitModel>() {
            @Override
            public void onResponse(Call<AskResultSubmitModel> call, Response<AskResultSubmitModel> response) {
                // Callbacks can arrive after the fragment has left its activity. Returning then
                // avoids touching views or finishing a null activity.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                AskResultSubmitModel o = response.body();
                // On code 1, the loan-plan page opens when the server sent one, the route data is
                // pushed as a fire-and-forget event, and the screen closes. Any other code shows
                // the server message, but only when it is non-empty.
                if (o != null && o.getCode() == 1) {
                    if (o != null && o.data != null && o.data.loan_plan_url != null) {
                        UrlRouter.open(getActivity(), o.data.loan_plan_url, null);
                    }

                    apiService.pushEvent(new Gson().toJson(routeModel)).enqueue(new Callback<JsonBaseResult>() {
                        @Override
                        public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        }

                        @Override
                        public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                        }
                    });

                    getActivity().finish();
                } else if (o != null && !TextUtils.isEmpty(o.getMsg())) {
                    ToastUtils.show(getContext(), o.getMsg());
                }
            }

            @Override
            public void onFailure(Call<AskResultSubmitModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                ToastUtils.show(getContext(), "");
            }
        });
    }

    /**
     * 提交车辆评估
     */
    public void submitValuation() {
        // Sends the channel id, city, phone and the car selected globally in AppGlobals. On code 1
        // a confirmation toast appears and the screen closes; otherwise the server message is
        // shown.
        EventTracker.logEventValue(getContext(), "", "");

        loadingView.setVisibility(View.VISIBLE);
        apiService.submitTtpcDisplace(valueChannelId, cityId, cityName, userPhone, AppGlobals.carId, AppGlobals.carName).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);

                JsonBaseResult o = response.body();
                if (o != null) {
                    if (o.getCode() == 1) {
                        ToastUtils.show(getContext(), "您的订单已提交成功，稍后我们会联系您");
                        getActivity().finish();
                    } else {
                        ToastUtils.show(getContext(), o.getMsg());
                    }
                } else {
                    ToastUtils.show(getContext(), "");
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                ToastUtils.show(getContext(), "");
            }
        });
    }

    /**
     * Starts from the stored apply profile, or an empty one, and fills the phone from the
     * logged-in user when it is empty. City, name and phone from the arguments are then written
     * over it, and a null city name is stored as empty.
     */
    private void getLoanInfomation() {
        applyParam = LoginGuard.getApplyParam(getContext());

        if (applyParam == null) {
            applyParam = new ApplyParamModel();
        }

        if (TextUtils.isEmpty(applyParam.userTel)) {
            AppCourierClient courierClient = UrlRouter.courierClient;
            if (courierClient != null) {
                applyParam.userTel = courierClient.getLoginUserPhone(getContext());
            }
        }

        applyParam.cityId = cityId;
        if (TextUtils.isEmpty(cityName)) {
            cityName = "";
        }
        applyParam.cityName = cityName;
        applyParam.userName = loanName;
        applyParam.userTel = userPhone;
    }

    private void getSecondHandLink() {
        // Stores the link only when the code is 1, a data object exists and isopen is non-zero.
        // Otherwise secondHandUrl stays null and the click listener builds its own URL; failures
        // are ignored.
        apiService.getLinkTkesc().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject json = response.body();
                int code = json.optInt("code");
                if (code != 1)
                    return;
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson == null)
                    return;
                int isOpen = dataJson.optInt("isopen", 0);

                if (isOpen == 0) {
                    return;
                }

                secondHandUrl = dataJson.optString("url");
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * 获取抵押贷款地址
     */
    public void getMortgageData() {
        // The response decides the header. With no channel id the mortgage offer is shown; with a
        // channel id the valuation section is shown, using the returned picture and channel id for
        // the later submit.
        loadingView.setVisibility(View.VISIBLE);
        apiService.getBottomLink(carTypeId, cityId).enqueue(new Callback<JsonOwnerCarValue>() {
            @Override
            public void onResponse(Call<JsonOwnerCarValue> call2, Response<JsonOwnerCarValue> response2) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                final JsonOwnerCarValue result = response2.body();

                if (result != null && result.getCode() == 1 && result.data != null) {
                    if (TextUtils.isEmpty(result.data.channelid)) {
                        showMortgageLayout();

                        // Integer division to units of ten thousand truncates, so a price of
                        // 156000 shows as 15.
                        int cost = result.data.getPrice() / 10000;

                        String temp = "你的 <font color='#2ea6f2'>%s</font> 最高帮你贷款<font color='#2ea6f2'>%d万</font>元!<br><font color='#2ea6f2'>选择车抵贷，只押证不押车!</font>";

                        mortgageContent.setText(Html.fromHtml(String.format(temp, result.data.name, cost)));

                        mortgageApplyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(v.getContext(), result.data.url, "");
                                EventTracker.logEventValue(getContext(), "", "");
                            }
                        });
                    } else {
                        tipImgUrl = result.data.picture;
                        valueChannelId = result.data.channelid;

                        showValuationLayout();
                    }
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonOwnerCarValue> call2, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The bottom button's action depends on the show type, and each of the three listeners here is
     * attached by its own setup path.
     */
    private View.OnClickListener valuationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitValuation();
        }
    };

    private View.OnClickListener loanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submits only after a successful session start. Otherwise it retries the session
            // call, which itself submits if an earlier attempt failed.
            if (sessionStarted) {
                submitLoanApply();
            } else {
                checkInterestingSession();
            }
        }
    };

    private View.OnClickListener secondHandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.logEventValue(getContext(), "", "");
            EventTracker.logEvent(getContext(), "");
            String url;

            // A stored server link is used when present. Otherwise a fallback URL is built from
            // the car series spelling and a channel segment chosen by the running app's type, with
            // an extra query only for the QueryViolations app.
            if (TextUtils.isEmpty(secondHandUrl)) {
                EventTracker.logEvent(getContext(), "");
                if (AppType.QueryViolations.toString().equals(AppGlobals.getInstance().getAppName())) {
                    url = String.format("http://m.taoche.com/dratetia/%s/%s/%s", "chelunwz", carSeriesSpell, "?versions=2");
                } else if (AppType.DrivingTest.toString().equals(AppGlobals.getInstance().getAppName())) {
                    url = String.format("http://m.taoche.com/dratetia/%s/%s/%s", "chelunjz", carSeriesSpell, "");
                } else {
                    url = String.format("http://m.taoche.com/dratetia/%s/%s/%s", "chelunjz", carSeriesSpell, "");
                }
                UrlRouter.open(v.getContext(), url, "");
            } else {
                url = secondHandUrl;
                UrlRouter.open(v.getContext(), url, "");
            }

            EventTracker.logEventValue(getContext(), "", "");
        }
    };

    //此处找车贷金融产品
    private void loadLoanPage(int operate) {
        // Operation 0 is the first load and 2 is a refresh; both clear the adapter and reset to
        // page 1, while 1 appends. Every request asks for a 30% down payment, 36 months and 20
        // items per page.
        loadingView.setVisibility(View.VISIBLE);
        if (operate == 0 || operate == 2) {
            resultAdapter.clearItem();
            pageIndex = 1;
        }

        if (operate == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }

        footView.setIsRefresh(true);

        apiService.getLoanFinanceList(carTypeId, carPrice, cityId, 0.3f, 36, pageIndex, 20, "2").enqueue(new Callback<JsonLoanList>() {
            @Override
            public void onResponse(Call<JsonLoanList> call, Response<JsonLoanList> response) {
                if (getActivity() == null) {
                    return;
                }
                JsonLoanList model = response.body();
                if (model != null && model.getCode() == 1 && model.data != null) {
                    if (model.data.list != null && !model.data.list.isEmpty()) {
                        resultAdapter.addItems(model.data.list);
                        // A page holding at most one product hides the footer, and a larger page
                        // offers more. The page index advances only after a non-empty page.
                        if (model.data.list.size() <= 1) {
                            footView.setVisibility(View.GONE);
                        } else {
                            footView.showMore();
                        }
                        pageIndex++;
                    } else if (resultAdapter.isEmpty()) {
                        ToastUtils.show(getContext(), model.getMsg());
                        footView.showMessage("", true);
                    } else {
                        footView.setOnMoreListener(null);
                        footView.showMessage("没有更多数据", false);
                    }
                } else {
                    ToastUtils.show(getContext(), "");
                    footView.showMessage("", true);
                }

                // After the activity check, the loading view and the refresh flag are cleared on
                // every response path.
                loadingView.setVisibility(View.GONE);
                footView.setIsRefresh(false);
            }

            @Override
            public void onFailure(Call<JsonLoanList> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                footView.showMessage("", true);
                loadingView.setVisibility(View.GONE);
                footView.setIsRefresh(false);
            }
        });
    }
}
