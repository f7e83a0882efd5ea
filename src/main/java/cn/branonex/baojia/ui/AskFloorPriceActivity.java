/*
 * Runs the form that asks dealers for a lowest price, or books a test drive, for one car in one
 * city. onCreate reads the entry type, car and city from the launching Intent or from cached
 * preferences, then loadDealers fetches dealer groups and car details for that car and city. The
 * user fills in name, phone, an optional SMS code, loan and purchase-plan switches and a privacy
 * checkbox. A submit tap passes through submitEnquiry's checks, an optional server notice dialog,
 * checkPrivacyAgreement and then submitOrder, whose result code chooses between opening
 * BaojiaContainerActivity, showing an SMS code row, showing a code dialog or showing a toast. The
 * entry type also controls whether the city picker, the tip area and the collection writes are
 * active.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.AppType;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CollectionDao;
import cn.branonex.baojia.params.CarSummary;
import cn.branonex.baojia.params.Selection;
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
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.baojia.model.PrivacyAgreementModel;
import cn.branonex.baojia.model.RouteModel;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.ui.adapter.AskFloorPriceDealerAdapter;
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView;
import cn.branonex.baojia.utils.BjUserCenterDataLoader;
import cn.branonex.baojia.utils.ClTextMenuItemProvider;
import cn.branonex.baojia.utils.CarCollectionUtils;
import cn.branonex.baojia.utils.GsonHelper;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.baojia.utils.MenuTintUtils;
import cn.branonex.baojia.utils.PhoneFormatter;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.utils.city.AskPriceCarTypePrefs;
import cn.branonex.baojia.utils.city.AskPricePhonePrefs;
import cn.branonex.baojia.viewModel.SendSmsViewModel;
import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.baojia.widget.dialog.DealerLoanDialog;
import cn.branonex.baojia.widget.dialog.NormalTipDialog;
import cn.branonex.baojia.widget.dialog.SmsCodeDialog;
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.CLSwitch;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.RequestParams;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.privacy.CLPrivacyAgreementDialog;
import com.dratetia.support.sourcetracker.SourceTracker;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 询底价
 */
public class AskFloorPriceActivity extends BaseActionBarActivity implements View.OnClickListener {
    //按钮
    private TextView lowestPriceButton;
    /**
     * Holds headView as its header and the dealer rows from dealerAdapter below it;
     * updateSubmitVisibility inspects its first visible child to decide which submit button to
     * show.
     */
    private RecyclerView listView;
    /**
     * Keeps the dealer groups and each dealer's checked state; on submit, collectCheckedDealers
     * reads its dealer map to build the dealer id list.
     */
    private AskFloorPriceDealerAdapter dealerAdapter;
    /**
     * Inflated header that carries nearly every form control; initViews finds them in this view,
     * except lowestPriceButton, listView and loadingView, which come from the activity layout.
     */
    private View headView;
    private EditText nameInput, phoneInput;
    private TextView cityText;
    private LinearLayout cityLayout;
    //选择车系
    private View carLayout;
    //选择车型
    private View carListButton;
    private View arrowView;
    /**
     * Car details from the latest successful dealer response; null until that response arrives, so
     * the car-type button ignores taps until then.
     */
    private CarTypeModelNew carType;
    private TextView descText;
    //提示图标
    private ImageView tipImage;
    private RoundedImageView carImage;
    private TextView carSeriesName;
    //select the gender
    private ManOrWomenSelectView sexSelectView;
    private TextView submitButton;
    private View tipView;
    //easySelectCarIn
    private View easyCarLayout;
    //selectCarTypeName
    private TextView carNameText;
    //get dealers list param ---start
    private String cityId;//市id
    /**
     * Comes from the extra_carid extra, is replaced by onEventCarSelected, and for type 1004 with
     * no extra falls back to the saved car type id; toDealerModels parses it as a long.
     */
    private String carId;//车id
    private String cityName;
    /**
     * Shown while a dealer request is in flight and hidden in both the success and the failure
     * callback.
     */
    private View loadingView;
    //get dealers list param ---end
    //order param needed ---start
    private String userName;//姓名
    /**
     * Raw phone number that is submitted, kept apart from phoneInput's text because the field may
     * show PhoneFormatter output; the phone TextWatcher overwrites it with whatever the field
     * holds after each edit.
     */
    String userPhone;//电话
    /**
     * In dealer mode it starts as the dealer id from the Intent; collectCheckedDealers replaces it
     * with a JSON array of the checked dealers, but only when the adapter's dealer map is not
     * empty.
     */
    private String dealerIds = "";//所有经销商id
    //order param needed ---end
    private int randomDealerCount = 0;//随机经销商数量。
    /**
     * Starts at 1 and grows after each successful load; only page 1 pre-checks dealers and shows
     * the empty-list prompt, and resetPage sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Refilled on every collectCheckedDealers call; submitEnquiry then stores these dealers as the
     * asked dealers for this car and city.
     */
    private List<DealerModel> selectedDealers = new ArrayList<>();
    //按照车的id请求，还是按照经销商id请求
    private int type;
    //名字标题
    private TextView nameLabel;
    //电话标题
    private TextView phoneLabel;
    //名字分隔线
    private View nameDivider;
    //电话分隔线
    private View phoneDivider;
    private LinearLayout loanItem;
    private TextView loanTitle;
    private TextView loanSubtitle;
    private CLSwitch loanSwitch;
    //收藏到数据库
    private CollectionDao bisDealerDao;
    private LinearLayout buyCarItem;
    private TextView buyCarTitle;
    private TextView buyCarSubtitle;
    private CLSwitch buyCarSwitch;
    //order type
    private int orderType;
    //车系全拼
    private String allSpell;
    /**
     * Price text passed on to BaojiaContainerActivity; bindCarInfo derives it from the car's
     * market attribute.
     */
    private String averagePrice;
    private TextView warnTip;
    private RequestManager requestManager;
    //调用session失败的次数
    private int failCount;
    //sessionId
    private boolean sessionStarted;
    //线索来源
    private String fromString;
    /**
     * Taken from the SOURCE_FLAG extra and passed through unchanged to the result screen.
     */
    private String sourceFlag;
    /**
     * 归因参数
     */
    private RouteModel routeModel = new RouteModel();
    /**
     * Attribution value from the refer extra; fillRouteModel copies it into routeModel and
     * goToBaojia forwards it.
     */
    private String refer;
    /**
     * Attribution position from the pos extra, default 0; fillRouteModel copies it only when it is
     * not 0.
     */
    private int pos;
    private TextView dealerListPrompt;
    /**
     * channelId and channelPicture are set only by bindCheckInfo, and only for the QueryViolations
     * app type on non-test-drive orders.
     */
    private String channelId;
    private String channelPicture;
    //选择经销商
    private LinearLayout dealerLayout;

    /**
     * One Retrofit service instance shared by dealer loading, session start, submission, event
     * push and collection calls.
     */
    BaojiaService askPriceApi = DataFactory.create(BaojiaService.class);
    //经销商返回json数据
    private JsonDealerAllList dealerAllResult;

    private TextView tipText;
    private LinearLayout smsCodeLayout;
    private View smsDivider;
    private EditText smsCodeInput;
    private TextView getSmsButton;
    /**
     * Obtained in onCreate; observeSmsResult reacts to its results and showSmsCodeInput triggers
     * its sendSms.
     */
    SendSmsViewModel smsViewModel;
    /**
     * Captcha dialog created when an SMS request returns a captcha URL; it is closed once a later
     * SMS request succeeds.
     */
    private SmsVerifyDialog captchaDialog;
    /**
     * Drives the SMS countdown; releaseResources and onDestroy clear its queue so no tick runs
     * after the activity is gone.
     */
    private Handler handler;
    /**
     * Seconds left on the SMS resend countdown; startSmsCountdown lowers it once per tick and sets
     * it back to 60 when it reaches 0.
     */
    private int countdown = 60;
    /**
     * Guards onStart, which runs every time the activity becomes visible, so the toolbar
     * navigation listener is attached only once.
     */
    private boolean navListenerSet;
    /**
     * Loads the "phone" and "name" keys from the user center; its callback only fills fields that
     * are still empty.
     */
    private BjUserCenterDataLoader.Builder userDataLoader;
    private CheckBox privacyCheckBox;
    private TextView privacyText;
    private LinearLayout privacyLayout;
    private View privacyDivider;
    /**
     * The dealer response body kept by bindDealerAllList; the loan dialog is built from it when
     * the loan switch is turned on.
     */
    private JsonDealerAllList dealerListData;
    /**
     * Gender value from sexSelectView, initially 1; submitOrder sends it as a request parameter.
     */
    private int sexType = 1;

    /**
     * Writes the current name, phone and city into the LoginGuard cache so the next opening can
     * prefill them. The phone is cached from userPhone rather than from the field text, so a
     * formatted display value is not what gets stored. The EventBus unregister happens here
     * instead of in onDestroy.
     */
    @Override
    public void finish() {
        EventBus.getDefault().unregister(AskFloorPriceActivity.this);
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {
            LoginGuard.putCache(this, "yiche_order_uname", nameInput.getText().toString());
        }
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            LoginGuard.putCache(this, "yiche_order_uphone", userPhone);
        }

        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            LoginGuard.putCache(this, "yiche_order_cityid", cityId);
            LoginGuard.putCache(this, "yiche_order_cityname", cityName);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the city picker started with request code 10000. Nothing changes
        // unless both the id and the name are present and the id differs from the current one, so
        // picking the same city again does not reload.
        if (resultCode == RESULT_OK && 10000 == requestCode) {
            if (null != data) {
                String cityId = data.getStringExtra("tag_city_id");
                String cityName = data.getStringExtra("tag_city_name");
                if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName) && !cityId.equals(this.cityId)) {
                    cityText.setText(cityName);
                    this.cityId = cityId;
                    this.cityName = cityName;
                    // Only the four types that show the city row reload dealers. resetPage must
                    // run before loadDealers, otherwise the new city's groups would be added after
                    // the old ones in the adapter.
                    if (type == 1000 ||
                            type == 1002 ||
                            type == 1003 ||
                            type == 1004) {
                        resetPage();
                        loadDealers();
                        AppGlobals.needRefresh = true;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //仅车型已关注的页面询底价需要添加返回弹窗
    @Override
    public void onBackPressed() {
        // For the four city-based types with a collected car, back first shows a notice. Confirm
        // opens the collection screen and finishes. Cancel calls the superclass back handler
        // directly, so this override and its dialog do not run a second time.
        if ((type == 1000 ||
                type == 1002 ||
                type == 1003 ||
                type == 1004) && CarCollectionUtils.isCollected(this)) {
            NormalTipDialog dialog = new NormalTipDialog(this, "", "已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。", "", "", new NormalTipDialog.Listener() {
                @Override
                public void onConfirm() {
                    MyCarCollectionActivity.start(AskFloorPriceActivity.this, false);
                    finish();
                }

                @Override
                public void cancel() {
                    AskFloorPriceActivity.super.onBackPressed();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends each tap to its handler by comparing the tapped view with the stored fields; both
     * submit buttons share one path.
     */
    @Override
    public void onClick(View view) {
        if (view == cityLayout) {//城市单击事件
            EventTracker.logEventValue(this, "", "");
            startActivityForResult(new Intent(
                    context, CityListYiCheActivity.class), 10000);
        } else if (view == tipImage) {//提示事件
            new TipDialog(this).show();
        } else if (view == carLayout) {//选择车型事件
            EventTracker.logEventValue(this, "", "");
            //单击添加选择车型事件
            SelectCarBrandActivity.start(view.getContext());
        } else if (view == lowestPriceButton || view == submitButton) {
            EventTracker.logEventValue(view.getContext(), "", "");
            if (orderType == 2) {
                EventTracker.logEventValue(this, "", "");
            } else {
                EventTracker.logEventValue(this, "", "");
            }
            //判断是否用sessionId的方式跳转判断
            if (sessionStarted) {
                submitEnquiry();
            } else {
                startSession();
            }
        } else if (view == loanItem || view == loanSwitch) {
            // Turning the loan switch off happens at once. Turning it on goes through
            // DealerLoanDialog when the dealer data has loanInfo and details, and in that case the
            // switch is set only by the dialog's accept or reject; without that data the switch
            // simply turns on.
            if (loanSwitch.isChecked()) {
                EventTracker.logEventValue(this, "", "");
                loanSwitch.setChecked(false);
                return;
            } else {
                EventTracker.logEventValue(this, "", "");
            }
            if (dealerListData != null && dealerListData.data != null && dealerListData.data.loanInfo != null && dealerListData.data.details != null) {
                DealerLoanDialog loanDialog = new DealerLoanDialog(view.getContext(), dealerListData);
                loanDialog.setListener(new DealerLoanDialog.Listener() {

                    @Override
                    public void onReject() {
                        //拒绝
                        EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                        loanSwitch.setChecked(false);
                    }


                    @Override
                    public void onAccept() {
                        //接受
                        EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                        loanSwitch.setChecked(true);
                    }
                });
                loanDialog.show();
                return;
            }
            loanSwitch.setChecked(true);
        } else if (view == buyCarItem) {
            // Toggles the purchase-plan switch first, so the visibility checks below see the new
            // state. The subtitle shows only when the switch is on and the server sent a non-empty
            // discount_info.
            buyCarSwitch.setChecked(!buyCarSwitch.isChecked());
            if (buyCarSwitch.isChecked()) {
                EventTracker.logEventValue(this, "", "");
                if (dealerAllResult != null && dealerAllResult.data != null && dealerAllResult.data.tinyquestion != null) {
                    if (!TextUtils.isEmpty(dealerAllResult.data.tinyquestion.discount_info)) {
                        buyCarSubtitle.setVisibility(View.VISIBLE);
                    } else {
                        buyCarSubtitle.setVisibility(View.GONE);
                    }
                } else {
                    buyCarSubtitle.setVisibility(View.GONE);
                }
            } else {
                //近期购车计划不显示详情
                buyCarSubtitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up in a fixed order: configuration and session start, then Intent parsing, then views,
     * then the first dealer load and the SMS observer. loadDealers must follow initViews because
     * its callback writes to the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_ask_floor_price);
        EventBus.getDefault().register(AskFloorPriceActivity.this);
        requestManager = Glide.with(this);
        handler = new Handler();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Reads the pre-check count from remote config; a count that is not digits-only leaves it
        // at 0, and any exception while reading or parsing sets it to 3. A later dealer response
        // can replace it with config.dealer.android.
        try {
            String count = ConfigManager.getInstance().getString("baojia_random_dealer_count");
            if (TextUtils.isDigitsOnly(count)) {
                randomDealerCount = Integer.parseInt(count);
            }
        } catch (Exception e) {
            randomDealerCount = 3;
        }

        //自动获取sessionId
        startSession();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(R.string.bj_submiting);
        bisDealerDao = new CollectionDao(this);
        carId = getIntent().getStringExtra("extra_carid");
        // The entry type, defaulting to 1000 when the extra is missing. Types 1000, 1002, 1003 and
        // 1004 take the city path below, startForDealer sends 1001, and other code in this file
        // branches on these same values.
        type = getIntent().getIntExtra("extra_type", 1000);
        //在外层入口如果有传递，使用外部的，如果没有，则使用默认的
        orderType = getIntent().getIntExtra("extra_order_type", 1);
        //获取归因参数
        refer = getIntent().getStringExtra("refer");
        pos = getIntent().getIntExtra("pos", 0);
        fromString = getIntent().getStringExtra("extra_string_from");
        sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");

        // Type 1003 takes the city from the Intent, and the other city types use the last city
        // cached by finish. If either the id or the name is still empty, both are replaced by
        // AppGlobals.city when it is set.
        if (type == 1000 || type == 1002 || type == 1003 || type == 1004) {
            if (type == 1003) {
                cityId = getIntent().getStringExtra("extra_cityid");
                cityName = getIntent().getStringExtra("extra_cityname");
            } else {
                //读取上次保存的城市
                cityId = LoginGuard.getCache(this, "yiche_order_cityid", "");
                cityName = LoginGuard.getCache(this, "yiche_order_cityname", "");
            }

            if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
                if (null != AppGlobals.city) {
                    cityId = AppGlobals.city.getCityId();
                    cityName = AppGlobals.city.getCityName();
                }
            }

            // A type 1004 entry with no car id reuses the car type id that goToBaojia saved after
            // the last successful order.
            if (type == 1004 && TextUtils.isEmpty(carId)) {
                carId = AskPriceCarTypePrefs.getCarTypeId();
            }

        } else {
            // Dealer-mode entries bring the dealer id and the city straight from the Intent and
            // never read the cached city.
            dealerIds = getIntent().getStringExtra("extra_dealerid");
            cityId = getIntent().getStringExtra("extra_cityid");
            cityName = getIntent().getStringExtra("extra_cityname");
        }

        setupToolbarMenu();
        initViews();

        bindCityClick();
        loadDealers();
        // Passing false lets updateSubmitVisibility pick which of the two submit buttons to show
        // before any data has arrived.
        updateBottomButtons(false);
        releaseResources();
        EventTracker.logEventValue(this, "", "");
        // The ViewModel must exist before observeSmsResult subscribes to it.
        smsViewModel = ViewModelProviders.of(this).get(SendSmsViewModel.class);
        observeSmsResult();
    }

    @Override
    protected void onDestroy() {
        // Clears any pending countdown tick so that it cannot update getSmsButton after the
        // activity is destroyed.
        releaseResources();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 刷新界面
     */
    @Subscribe
    public void onEventCarSelected(CarSummary carSummary) {
        //当前选择车id
        String extra_carid = carSummary.carId;
        // EventBus handler for a newly chosen car. An empty id or the current id is ignored;
        // otherwise the page is cleared and dealers reload for the new car.
        if (!TextUtils.isEmpty(extra_carid) && !extra_carid.equals(carId)) {
            carId = extra_carid;
            resetPage();
            loadDealers();
            AppGlobals.needRefresh = true;
        }
    }

    @Override
    protected void onStart() {
        // Takes the toolbar from the layout when it is a ClToolbar. The navigation tap routes
        // through onBackPressed, so the collection notice also appears for the toolbar back arrow.
        final View view = findViewById(R.id.bj_abs_toolbar);
        if (view != null && view instanceof ClToolbar) {
            toolbar = (ClToolbar) view;
            if (!navListenerSet) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                        onBackPressed();
                    }
                });
                navListenerSet = true;
            }
        }
        super.onStart();
    }

    /**
     * Reads the trimmed name, rebuilds selectedDealers from the checked adapter entries and
     * serializes them as DealerSubmitModel JSON into dealerIds. With an empty map, dealerIds keeps
     * its previous value, such as the Intent dealer id in dealer mode. It returns true in every
     * path.
     */
    private boolean collectCheckedDealers() {
        userName = nameInput.getText().toString().trim();
        selectedDealers.clear();

        Map<String, DealerModel> map = dealerAdapter.getDealerMap();
        if (!map.isEmpty()) {
            List<DealerSubmitModel> checkedList = new ArrayList<DealerSubmitModel>();
            for (Map.Entry<String, DealerModel> model : map.entrySet()) {
                if (model.getValue().isChecked()) {
                    checkedList.add(new DealerSubmitModel(model.getValue()));
                    selectedDealers.add(model.getValue());
                }
            }
            dealerIds = GsonHelper.getGson().toJson(checkedList);
        }
        return true;
    }

    /**
     * A phone already stored by AskPricePhonePrefs skips the agreement fetch and submits straight
     * away. Otherwise the agreement is fetched: a missing model, title or content submits
     * directly, and a full model shows the dialog first. A null body or a failed request submits
     * nothing.
     */
    private void checkPrivacyAgreement() {
        if (AskPricePhonePrefs.containsPhone(userPhone)) {
            submitOrder();
        } else {
            DataFactory.create(BaojiaService.class).getPrivacyAgreement().enqueue(new Callback<JsonGlobalResult<PrivacyAgreementModel>>() {
                @Override
                public void onResponse(Call<JsonGlobalResult<PrivacyAgreementModel>> call2, Response<JsonGlobalResult<PrivacyAgreementModel>> response2) {
                    if (ActivityUtils.isActivityDestroyed(AskFloorPriceActivity.this)) {
                        return;
                    }
                    JsonGlobalResult<PrivacyAgreementModel> body = response2.body();
                    if (body != null) {
                        PrivacyAgreementModel model = body.data;
                        if (model == null || TextUtils.isEmpty(model.getTitle()) || TextUtils.isEmpty(model.getContent())) {
                            submitOrder();
                        } else {
                            showPrivacyDialog(model);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonGlobalResult<PrivacyAgreementModel>> call2, Throwable throwable) {
                    if (ActivityUtils.isActivityDestroyed(AskFloorPriceActivity.this)) {
                        return;
                    }
                }
            });
        }
    }

    private void observeSmsResult() {
        // When SMS sending returns code 1, any open captcha dialog closes and the countdown
        // starts. When it returns a captcha URL instead, a SmsVerifyDialog opens with that URL.
        // The server message is shown as a toast in both cases.
        smsViewModel.getSmsResult().observe(this, result -> {
            if (result != null) {
                if (result.getCode() == 1) {
                    if (captchaDialog != null) {
                        captchaDialog.closeDialog();
                    }
                    startSmsCountdown();
                } else if (result.getData() != null && !TextUtils.isEmpty(result.getData().getCaptcha_url())) {
                    captchaDialog = new SmsVerifyDialog(this, result.data.getCaptcha_url(), new CaptchaListener(this, result));
                    captchaDialog.show();
                }
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 添加城市选择监听
     */
    private void bindCityClick() {
        cityLayout.setOnClickListener(this);
    }

    private void setupToolbarMenu() {
        // The test-drive order type gets its own title, and type 1004 then clears the title
        // whatever the order type is.
        if (orderType == 2) {
            setTitle(R.string.bj_reservation_drive);
        } else {
            setTitle(R.string.bj_ask_lowest_price);
        }
        if (type == 1004) {
            setTitle("");
        }
        // Adds an always-visible text action item to the toolbar; its tap follows the same
        // session-then-submit path as the two submit buttons.
        MenuItem rightItem = toolbar.getMenu().add(0, 1, 0, "");
        final ClTextMenuItemProvider itemProvider = new ClTextMenuItemProvider(this);
        rightItem.setActionView(itemProvider.onCreateActionView(rightItem));
        MenuItemCompat.setShowAsAction(rightItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        MenuTintUtils.tint(rightItem, getResources().getColor(R.color.clTextColorHighlight));

        final View actionView = MenuItemCompat.getActionView(rightItem);
        if (actionView != null) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventValue(v.getContext(), "", "");
                    //判断是否用sessionId的方式跳转判断
                    if (sessionStarted) {
                        submitEnquiry();
                    } else {
                        startSession();
                    }
                }
            });
        }
    }

    private void initViews() {
        EventTracker.logEventValue(this, "", "");

        loadingView = findViewById(R.id.bj_loading_view);

        // Inflated with no parent because the adapter attaches it as a header row; the form
        // controls below are looked up inside it.
        headView = getLayoutInflater().inflate(R.layout.bj_row_headview_ask_floor_price, null);
        //询底价
        lowestPriceButton = (TextView) findViewById(R.id.ask_lowest);

        carListButton = headView.findViewById(R.id.carlist_btn);
        arrowView = headView.findViewById(R.id.arrow);
        sexSelectView = (ManOrWomenSelectView) headView.findViewById(R.id.wm_view);


        dealerListPrompt = (TextView) headView.findViewById(R.id.dealer_list_prompt);

        tipView = headView.findViewById(R.id.tipTv);
        tipImage = (ImageView) headView.findViewById(R.id.tip_img);
        tipImage.setOnClickListener(this);

        dealerLayout = (LinearLayout) headView.findViewById(R.id.dealerLayout);

        cityLayout = (LinearLayout) headView.findViewById(R.id.city_layout);

        descText = (TextView) headView.findViewById(R.id.desc);
        easyCarLayout = headView.findViewById(R.id.easy_car_layout);
        carLayout = headView.findViewById(R.id.car_layout);

        carNameText = (TextView) headView.findViewById(R.id.carname);
        submitButton = (TextView) headView.findViewById(R.id.ask_price_submit_button);
        warnTip = (TextView) headView.findViewById(R.id.tv_warn_tip);
        tipText = (TextView) headView.findViewById(R.id.tv_tip);
        nameLabel = (TextView) headView.findViewById(R.id.tv_name);
        phoneLabel = (TextView) headView.findViewById(R.id.tv_phone);
        nameDivider = headView.findViewById(R.id.name_divider);
        phoneDivider = headView.findViewById(R.id.phone_divider);
        loanItem = (LinearLayout) headView.findViewById(R.id.ll_loan_item);
        loanTitle = (TextView) headView.findViewById(R.id.tv_loan_title);
        loanSubtitle = (TextView) headView.findViewById(R.id.tv_loan_subtitle);
        buyCarItem = (LinearLayout) headView.findViewById(R.id.ll_buycar_item);
        buyCarTitle = (TextView) headView.findViewById(R.id.tv_buycar_title);
        buyCarSubtitle = (TextView) headView.findViewById(R.id.tv_buycar_subtitle);
        buyCarSwitch = (CLSwitch) headView.findViewById(R.id.sc_buycar_view);
        smsCodeLayout = (LinearLayout) headView.findViewById(R.id.ll_sms_code);
        smsDivider = headView.findViewById(R.id.sms_divider);
        smsCodeInput = (EditText) headView.findViewById(R.id.uverify);
        getSmsButton = (TextView) headView.findViewById(R.id.tv_get_sms);

        privacyCheckBox = (CheckBox) headView.findViewById(R.id.car_evaluation_checkBox);
        privacyText = (TextView) headView.findViewById(R.id.car_evaluation_title);
        privacyLayout = (LinearLayout) headView.findViewById(R.id.ll_privacy);
        privacyDivider = headView.findViewById(R.id.divider_privacy);

        loanSwitch = (CLSwitch) headView.findViewById(R.id.sc_view);
        loanItem.setOnClickListener(this);
        buyCarItem.setOnClickListener(this);

        // The city picker row exists only for the four city-based types; dealer-mode entries keep
        // the city from the Intent.
        if (type == 1000
                || type == 1002
                || type == 1003
                || type == 1004) {
            cityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(this);
        lowestPriceButton.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.mListView);

        // The header is added before the adapter is set on the list, so the first layout pass
        // already includes the form.
        dealerAdapter = new AskFloorPriceDealerAdapter(this);
        dealerAdapter.addHeaderView(headView);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(dealerAdapter);
        // Every scroll re-checks whether the header is at the top, switching between the inline
        // and the bottom submit buttons.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateSubmitVisibility();
            }
        });

        nameInput = (EditText) headView.findViewById(R.id.uname);
        phoneInput = (EditText) headView.findViewById(R.id.uphone);
        cityText = (TextView) headView.findViewById(R.id.ucity);

        carSeriesName = (TextView) headView.findViewById(R.id.car_name);
        carImage = (RoundedImageView) headView.findViewById(R.id.car_img);

        // Prefill sources: the cached name and phone, with the logged-in user's phone from
        // courierClient used when no phone is cached.
        final String cachedName = LoginGuard.getCache(this, "yiche_order_uname", "");
        String cachedPhone = LoginGuard.getCache(this, "yiche_order_uphone", "");

        if (TextUtils.isEmpty(cachedPhone) && UrlRouter.courierClient != null) {
            cachedPhone = UrlRouter.courierClient.getLoginUserPhone(this);
        }
        final String phoneFallback = cachedPhone;

        userDataLoader = BjUserCenterDataLoader.with(this);
        userDataLoader.addKey("phone");
        userDataLoader.addKey("name");
        // User-center values win over cached ones, and a field the user has already typed into is
        // never overwritten. The phone is shown formatted while userPhone keeps the raw number;
        // the assignment runs after setText so that it replaces the value the TextWatcher wrote.
        userDataLoader.setCallback(new BjUserCenterDataLoader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Map<String, String> datas) {
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    if (datas.get("name") != null) {
                        nameInput.setText(datas.get("name"));
                    } else if (!TextUtils.isEmpty(cachedName)) {
                        nameInput.setText(cachedName);
                    }
                }

                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    if (datas.get("phone") != null) {
                        phoneInput.setText(PhoneFormatter.format(datas.get("phone")));
                        userPhone = datas.get("phone");

                    } else if (!TextUtils.isEmpty(phoneFallback)) {
                        phoneInput.setText(PhoneFormatter.format(phoneFallback));
                        userPhone = phoneFallback;
                    }
                }
            }

            // On a user-center error, only the cached name and phone are used, under the same
            // only-if-empty rule.
            @Override
            public void onError(@Nullable Throwable throwable, @Nullable String message) {
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(cachedName)) {
                        nameInput.setText(cachedName);
                    }
                }

                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(phoneFallback)) {
                        phoneInput.setText(PhoneFormatter.format(phoneFallback));
                        userPhone = phoneFallback;
                    }
                }
            }
        });
        userDataLoader.execute("askprice");

        easyCarLayout.setVisibility(View.GONE);
        // Type 1004 shows the simplified car row, whose tap opens the brand picker. Other types
        // use the car-type button, which opens SelectCarTypeActivity for the loaded series and
        // does nothing before carType arrives.
        if (type == 1004) {
            carListButton.setVisibility(View.GONE);
            easyCarLayout.setVisibility(View.VISIBLE);
            carLayout.setOnClickListener(this);
        } else {
            //不是新选车型进入的询价，就设置成原来的选择车型方式
            carListButton.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white);
            arrowView.setVisibility(View.VISIBLE);
            carListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (carType != null && carType.getSerial() != null) {
                        //点击选择车型
                        EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                        SelectCarTypeActivity.start(AskFloorPriceActivity.this, carType.getSerial(), "0");
                    }
                }
            });
        }

        if (type == 1000 || type == 1002 || type == 1003 || type == 1004) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // This order-type block runs after the type-based block above, so it decides tipView's
        // final visibility.
        if (orderType == 2) {
            tipView.setVisibility(View.GONE);
            lowestPriceButton.setText(R.string.bj_reservation_drive);
        } else {
            tipView.setVisibility(View.VISIBLE);
            lowestPriceButton.setText(R.string.bj_ask_lowest_price);
        }


        //初始化城市信息
        cityText.setText(cityName);
        //带*的号码被修改时清空输入
        phoneInput.addTextChangedListener(new TextWatcher() {
            // beforeTextChanged keeps the text as it was before each edit. If that text contained
            // '*', afterTextChanged clears the field, and the nested pass that the clear triggers
            // ends with userPhone set to the empty text.
            String beforeText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (beforeText.contains("*")) {
                    phoneInput.setText("");
                    return;
                }
                userPhone = s.toString();
                // Once the phone field has text, the warning from focusPhoneInput is hidden and
                // the hint that it cleared is restored.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    if (warnTip != null && warnTip.getVisibility() == View.VISIBLE) {
                        warnTip.setVisibility(View.GONE);
                    }
                    phoneInput.setHint("输入您的手机号码");
                }
            }
        });

        sexSelectView.setSexListener((sexType -> {
            if (1 == sexType) {
                EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
            } else {
                EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
            }
            this.sexType = sexType;
        }));


        // Focus enlarges the name label and field to size 19 and colours the divider red; losing
        // focus returns them to size 16 and the normal divider colour.
        nameInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                showKeyBoard(nameInput);
                sexSelectView.setBigTypeView(true);
                nameLabel.setTextSize(19);
                nameInput.setTextSize(19);
                nameDivider.setBackgroundResource(R.color.bj_red);
            } else {
                sexSelectView.setBigTypeView(false);
                nameLabel.setTextSize(16);
                nameInput.setTextSize(16);
                nameDivider.setBackgroundResource(R.color.bj_divider);
            }
        });

        // The same focus styling for the phone row, which also resizes warnTip so that it matches
        // the field.
        phoneInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                showKeyBoard(phoneInput);
                phoneLabel.setTextSize(19);
                phoneInput.setTextSize(19);
                warnTip.setTextSize(19);
                phoneDivider.setBackgroundResource(R.color.bj_red);
            } else {
                phoneLabel.setTextSize(16);
                phoneInput.setTextSize(16);
                warnTip.setTextSize(16);
                phoneDivider.setBackgroundResource(R.color.bj_divider);
            }
        });

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                }
            }
        });
    }

    /**
     * 选择的经销商
     */
    private void loadDealers() {
        // Requests all dealer data for carId and cityId and, on a body with a non-null list, fills
        // the form and the dealer groups. Each call adds groups to the adapter, so a car or city
        // change must call resetPage first.
        loadingView.setVisibility(View.VISIBLE);
        askPriceApi.getDealerAllList(
                carId,
                cityId
        ).enqueue(new Callback<JsonDealerAllList>() {
            @Override
            public void onResponse(Call<JsonDealerAllList> call2, Response<JsonDealerAllList> response2) {
                if (isActivityGone()) {
                    return;
                }

                // Stored before the null checks below, so submitEnquiry and bindCarInfo read the
                // server flags from whatever body arrived last.
                dealerAllResult = response2.body();

                loadingView.setVisibility(View.GONE);

                // Only a body whose data.list is non-null updates the form; any other response
                // just resets the bottom buttons.
                if (response2 != null && response2.body() != null && response2.body().data != null && response2.body().data.list != null) {
                    JsonDealerAllList body = response2.body();
                    // bindCarInfo must run after dealerAllResult is set, because it reads the
                    // purchase-plan question and the name hint from it.
                    bindDealerAllList(body);
                    carType = body.data.details;
                    dealerAdapter.setBottomImage(body.data.from_logo);
                    bindCarInfo(carType);
                    bindPrivacyCheck(body.data.privacy_agreement);
                    handleCarCollection(carType);
                    bindCheckInfo(body.data.checkInfo);
                    // Dealer-mode entries stop here: they only need the car details and form
                    // settings, not the dealer groups.
                    if (type == 1001) {
                        dealerLayout.setVisibility(View.GONE);
                        return;
                    }

                    List<DealerModel> currentDealers = toDealerModels(body.data.list);

                    // The "no dealers" prompt can show only on the first page, so a later page
                    // with no results does not bring it back.
                    if (pageIndex == 1 && (currentDealers == null || currentDealers.size() == 0)) {
                        dealerListPrompt.setVisibility(View.VISIBLE);
                    } else {
                        dealerListPrompt.setVisibility(View.GONE);
                    }

                    if (body.data.config != null && body.data.config.dealer != null) {
                        randomDealerCount = body.data.config.dealer.android;
                    }

                    bindCheckInfo(body.data.checkInfo);

                    // City-mode entries also show the previously asked dealers. A stored dealer is
                    // kept only if it is still in the current list, with its price and business
                    // mode refreshed from that list; any other stored dealer is deleted from both
                    // the database and the list.
                    if (type == 1003) {

                        List<BisDealerModel> oldList = bisDealerDao.getAskedDealers(carId, cityId);
                        if (oldList != null && oldList.size() > 0) {
                            for (Iterator<BisDealerModel> it = oldList.iterator(); it.hasNext(); ) {
                                BisDealerModel bisDealerModel = it.next();
                                boolean isIn = false;
                                for (int j = 0; j < currentDealers.size(); j++) {
                                    if (bisDealerModel.getDealerId().equals(String.valueOf(currentDealers.get(j).getDealerID()))) {
                                        //保存原来的信息
                                        bisDealerModel.setCarVendorPrice(String.valueOf(currentDealers.get(j).getCarVendorPrice()));
                                        bisDealerModel.setDealerBizModeName(currentDealers.get(j).getDealerBizModeName());
                                        isIn = true;
                                        break;
                                    }
                                }
                                if (!isIn) {
                                    bisDealerDao.deleteAskedDealer(bisDealerModel);
                                    it.remove();
                                }
                            }
                            if (oldList.size() > 0) {
                                sortBisDealers(oldList);
                                dealerAdapter.addGroup(new Pair<>("上次询价经销商", oldList));
                            }
                        }

                        // The same keep-or-delete pass for the "latest price" dealers stored by
                        // the DAO, so both extra groups only list dealers that the server still
                        // returns.
                        List<BisDealerModel> updateList = bisDealerDao.getChangedDealers(carId, cityId);
                        if (updateList != null && updateList.size() > 0) {
                            for (Iterator<BisDealerModel> it = updateList.iterator(); it.hasNext(); ) {
                                BisDealerModel bisDealerModel = it.next();
                                boolean isIn = false;
                                for (int j = 0; j < currentDealers.size(); j++) {
                                    if (bisDealerModel.getDealerId().equals(String.valueOf(currentDealers.get(j).getDealerID()))) {
                                        //保存原来的信息
                                        bisDealerModel.setCarVendorPrice(String.valueOf(currentDealers.get(j).getCarVendorPrice()));
                                        bisDealerModel.setDealerBizModeName(currentDealers.get(j).getDealerBizModeName());
                                        isIn = true;
                                        break;
                                    }
                                }
                                if (!isIn) {
                                    bisDealerDao.deleteChangedDealer(bisDealerModel);
                                    it.remove();
                                }
                            }
                            if (updateList.size() > 0) {
                                sortBisDealers(updateList);
                                dealerAdapter.addGroup(new Pair<>("最新报价经销商", updateList));
                            }
                        }

                    }


                    // Every current dealer is saved to the DAO and mirrored as a BisDealerModel
                    // with id, price, business mode and map coordinates for the group view.
                    List<BisDealerModel> bisDealerModels = new ArrayList<>();
                    if (currentDealers != null && currentDealers.size() > 0) {
                        for (int i = 0; i < currentDealers.size(); i++) {
                            bisDealerDao.saveDealer(currentDealers.get(i));
                            BisDealerModel bisDealerModel = new BisDealerModel();
                            bisDealerModel.setDealerId(String.valueOf(currentDealers.get(i).getDealerID()));
                            bisDealerModel.setCarVendorPrice(String.valueOf(currentDealers.get(i).getCarVendorPrice()));
                            bisDealerModel.setDealerBizModeName(currentDealers.get(i).getDealerBizModeName());
                            bisDealerModel.setLat(currentDealers.get(i).getBaiduMapLat());
                            bisDealerModel.setLng(currentDealers.get(i).getBaiduMapLng());
                            bisDealerModels.add(bisDealerModel);
                        }
                        sortBisDealers(bisDealerModels);
                        sortDealers(currentDealers);

                        // On page 1, the first randomDealerCount dealers after sorting are
                        // pre-checked; for example, a count of 3 with 5 dealers checks the three
                        // that sort first.
                        if (pageIndex == 1) {
                            for (int i = 0; i < currentDealers.size(); i++) {
                                if (i < randomDealerCount) {
                                    currentDealers.get(i).setChecked(true);
                                } else {
                                    break;
                                }
                            }
                        }

                        dealerAdapter.addGroup(new Pair<>("所有报价经销商", bisDealerModels));
                        dealerAdapter.addDealers(currentDealers, randomDealerCount);
                    }

                    List<YiCheDealerList> nearbys = body.data.nearbys;
                    if (nearbys != null && nearbys.size() > 0) {
                        List<BisDealerModel> relatedBisDealerModels = new ArrayList<>();
                        List<DealerModel> relatedDealerModelList = toDealerModels(body.data.nearbys);
                        for (int i = 0; i < relatedDealerModelList.size(); i++) {
                            bisDealerDao.saveDealer(relatedDealerModelList.get(i));
                            BisDealerModel relatedBisDealerModel = new BisDealerModel();
                            relatedBisDealerModel.setDealerId(String.valueOf(relatedDealerModelList.get(i).getDealerID()));
                            relatedBisDealerModel.setCarVendorPrice(String.valueOf(relatedDealerModelList.get(i).getCarVendorPrice()));
                            relatedBisDealerModel.setDealerBizModeName(relatedDealerModelList.get(i).getDealerBizModeName());
                            relatedBisDealerModel.setLat(relatedDealerModelList.get(i).getBaiduMapLat());
                            relatedBisDealerModel.setLng(relatedDealerModelList.get(i).getBaiduMapLng());
                            relatedBisDealerModels.add(relatedBisDealerModel);
                        }
                        sortBisDealers(relatedBisDealerModels);
                        sortDealers(relatedDealerModelList);

                        // Nearby dealers fill whatever pre-check quota is left; for example, a
                        // count of 3 with 1 current dealer checks 2 nearby ones, and no nearby
                        // dealer is checked once the current dealers reach the count.
                        if (pageIndex == 1) {
                            for (int i = 0; i < relatedDealerModelList.size(); i++) {
                                if (i < randomDealerCount - currentDealers.size()) {
                                    relatedDealerModelList.get(i).setChecked(true);
                                } else {
                                    break;
                                }
                            }
                        }

                        dealerAdapter.addGroup(new Pair<>(bisDealerModels.size() == 0 ? "" : "", relatedBisDealerModels));
                        dealerAdapter.addDealers(relatedDealerModelList, randomDealerCount);
                    }

                    // The dealer selection layout shows only when both the main list and the
                    // nearby list are empty, and in that case updateBottomButtons hides both
                    // submit buttons.
                    List<YiCheDealerList> dealerList = body.data.list;
                    if ((dealerList == null || dealerList.isEmpty()) &&
                            (nearbys == null || nearbys.isEmpty())) {
                        dealerLayout.setVisibility(View.VISIBLE);
                    } else {
                        dealerLayout.setVisibility(View.GONE);
                    }

                    if (body.data.config != null) {
                        dealerAdapter.setDetailMode(body.data.config.show400);
                    }
                    dealerAdapter.notifyDataSetChanged();
                    updateBottomButtons(dealerLayout.getVisibility() == View.VISIBLE);
                    // Counted only after a successful load, so a failed request does not move past
                    // page 1.
                    pageIndex++;
                    // Runs after carType is set, so routeModel gets this car's series id and a
                    // fresh timestamp.
                    fillRouteModel();
                } else {
                    updateBottomButtons(false);
                }
            }

            @Override
            public void onFailure(Call<JsonDealerAllList> call2, Throwable throwable) {
                // A failed load only hides the spinner; the form and the buttons keep their
                // previous state.
                if (isActivityGone()) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void updateSubmitVisibility() {
        // The inline submit button shows only while the header is the first child on screen; once
        // it scrolls away, the bottom button takes over.
        View view = listView.getChildAt(0);
        if (view != null && view == headView) {
            submitButton.setVisibility(View.VISIBLE);
            lowestPriceButton.setVisibility(View.GONE);

        } else {
            submitButton.setVisibility(View.GONE);
            lowestPriceButton.setVisibility(View.VISIBLE);
        }
    }

    private void showSmsCodeInput() {
        // Shown when submitOrder gets code 1010. While this row is visible, submitEnquiry requires
        // a code and submitOrder sends it as sms_code. Sending goes through smsViewModel, and
        // observeSmsResult handles the reply.
        smsCodeLayout.setVisibility(View.VISIBLE);
        smsCodeInput.requestFocus();
        getSmsButton.setText("");
        smsDivider.setVisibility(View.VISIBLE);
        getSmsButton.setOnClickListener(view -> {
            if (TextUtils.equals(getSmsButton.getText(), "") ||
                    TextUtils.equals(getSmsButton.getText(), "") &&
                            !TextUtils.isEmpty(userPhone)) {
                smsViewModel.sendSms(userPhone, null, null, null);
            }
        });
    }

    /** Stops a running SMS countdown. */
    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void startSmsCountdown() {
        // Shows the remaining seconds and reschedules itself every 1000 ms. Starting from 60, it
        // shows 60, 59, down to 1, and the tick after 1 brings the count to 0, which restores the
        // button and resets the count to 60.
        getSmsButton.setText(countdown + "");
        getSmsButton.setTextColor(Color.parseColor(""));
        handler.postDelayed(() -> {
            countdown -= 1;
            if (countdown > 0) {
                startSmsCountdown();
            } else {
                getSmsButton.setTextColor(Color.parseColor(""));
                countdown = 60;
                getSmsButton.setText("");
            }
        }, 1000);
    }

    /**
     * 手机号为空时提示输入
     */
    private void focusPhoneInput() {
        if (warnTip == null) {
            return;
        }
        // Puts focus and the keyboard on the phone field and shows warnTip; the phone TextWatcher
        // hides the tip again once text is entered.
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.setFocusable(true);
        phoneInput.requestFocus();
        phoneInput.setHint(null);
        showKeyBoard(phoneInput);
        warnTip.setVisibility(View.VISIBLE);
        /**
         * 错误提示的动画
         */
        TranslateAnimation translateAnimation = new TranslateAnimation(30f, 0f, 0f, 0f);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(800);

        translateAnimation.setInterpolator(new BounceInterpolator());
        warnTip.startAnimation(translateAnimation);
    }

    /**
     * Builds the order request from the form state and sends it. The response code decides the
     * next step for the four city-based types, while dealer mode just closes on success. The
     * loading dialog is shown here and hidden in both callbacks.
     */
    private void submitOrder() {
        showLoading();
        boolean isRookie = type == 1000 || type == 1002 || type == 1003 || type == 1004;
        // For the city-based types, the car name joins the series alias, the year and the car
        // name, and a missing serial or market attribute adds empty text. In dealer mode it is
        // just the car name, and it is empty when carType is still null.
        String name = isRookie && carType != null ? (carType.getSerial() == null ? "" : carType.getSerial().getAliasName()) + (carType.getMarket_attribute() == null ? "" : carType.getMarket_attribute().getYear()) + "" + carType.getCar_name() : isRookie ? "" : carType != null ? carType.getCar_name() : "";
        RequestParams params = new RequestParams();
        if (SourceTracker.getInstance().hasSource("")) {
            params.put("from", SourceTracker.getInstance().getSource("").getFrom());
        }
        params.put("carid", carId);
        params.put("carname", name);
        params.put("locationid", cityId);
        params.put("location", cityName);

        params.put("name", userName);
        params.put("mobile", userPhone);
        params.put("dealerids", dealerIds);
        params.put("ordertypeid", String.valueOf(orderType));
        params.put("tooltype", "carprice");
        params.put("", String.valueOf(sexType));
        params.put("refparams", new Gson().toJson(routeModel));
        //短信验证码布局处于显示状态
        if (smsCodeLayout.getVisibility() == View.VISIBLE) {
            params.put("sms_code", smsCodeInput.getText().toString().trim());
        }
        if (loanSwitch.isChecked()) {
            params.put("loan_open_status", "1");
        } else {
            params.put("loan_open_status", "0");
        }

        if (buyCarSwitch.isChecked()) {
            params.put("is_near_buy", "1");
        } else {
            params.put("is_near_buy", "0");
        }

        // is_agree is sent only when the privacy row was shown for this car.
        if (privacyLayout.getVisibility() == View.VISIBLE) {
            params.put("is_agree", privacyCheckBox.isChecked() ? "1" : "0");
        }
        askPriceApi.submitLowPrice(params).enqueue(new Callback<AskFloorPriceSubmitModel>() {
                    @Override
                    public void onResponse(Call<AskFloorPriceSubmitModel> call2, Response<AskFloorPriceSubmitModel> response2) {
                        if (isActivityGone()) {
                            return;
                        }
                        hideLoading();

                        // For the city-based types: code 1 pushes the route event without waiting
                        // for it, posts a Selection and opens the result screen; 1010 reveals the
                        // SMS row; -10 opens the code dialog; any other code shows the server
                        // message when there is one.
                        if (isRookie) {
                            if (response2 != null && response2.body() != null && response2.body().getCode() == 1) {
                                askPriceApi.pushEvent(new Gson().toJson(routeModel)).enqueue(new Callback<JsonBaseResult>() {
                                    @Override
                                    public void onResponse(Call<JsonBaseResult> call2, Response<JsonBaseResult> response2) {
                                    }

                                    @Override
                                    public void onFailure(Call<JsonBaseResult> call2, Throwable throwable) {
                                    }
                                });

                                EventBus.getDefault().post(new Selection(true, 1));
                                if (response2.body() != null && response2.body().data != null) {
                                    AskFloorPriceSubmitModel.SubmitResultInfo data = response2.body().data;
                                    String fromTip = data.from_tips;
                                    String drawerHref = "";
                                    String loanTitle = "";
                                    String loanUrl = "";
                                    if (data.iframe != null) {
                                        AskFloorPriceSubmitModel.SubmitResultInfo.LoanInfo iframe = data.iframe;
                                        drawerHref = iframe.src;
                                        loanTitle = iframe.state;
                                        loanUrl = iframe.title;
                                    }

                                    goToBaojia(loanTitle, loanUrl, drawerHref, fromTip, data.jump_type, data.content);
                                }
                            } else if (response2 != null
                                    && response2.body() != null
                                    && response2.body().getCode() == 1010) {
                                showSmsCodeInput();
                                ToastUtils.show(context, response2.body().getMsg());
                            } else if (response2 != null && response2.body() != null && response2.body().getCode() == -10) {
                                showCaptchaDialog();
                                EventBus.getDefault().post(new Selection(true, 1));
                            } else {
                                if (response2 != null && response2.body() != null && !TextUtils.isEmpty(response2.body().getMsg())) {
                                    ToastUtils.show(context, response2.body().getMsg());
                                    EventTracker.logEventValue(AskFloorPriceActivity.this, "", response2.body().getMsg());
                                }
                            }
                        } else {

                            // Dealer mode closes the page 600 ms after a successful order and
                            // shows a toast otherwise.
                            if (response2 != null && response2.body() != null && response2.body().getCode() == 1) {
                                //延迟600ms关闭
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 600);
                            } else {
                                ToastUtils.show(context, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AskFloorPriceSubmitModel> call2, Throwable throwable) {
                        if (isActivityGone()) {
                            return;
                        }
                        hideLoading();

                        ToastUtils.show(context, "");
                    }
                }
        );
    }


    /**
     * Same ordering as sortDealers, but the prices are strings here and are parsed with
     * Float.parseFloat; for example, "9.8" sorts before "12.5" within one business-mode group.
     */
    private void sortBisDealers(List<BisDealerModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<BisDealerModel>() {
            @Override
            public int compare(BisDealerModel bisDealerModel, BisDealerModel t1) {
                if (bisDealerModel.getDealerBizModeName().toLowerCase().contains("") && t1.getDealerBizModeName().toLowerCase().contains("")) {
                    if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) > Float.parseFloat(t1.getCarVendorPrice())) {
                        return 1;
                    } else if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) < Float.parseFloat(t1.getCarVendorPrice())) {
                        return -1;
                    } else {
                        return 0;
                    }

                } else if (bisDealerModel.getDealerBizModeName().toLowerCase().contains("") && !t1.getDealerBizModeName().toLowerCase().contains("")) {
                    return -1;
                } else if (!bisDealerModel.getDealerBizModeName().toLowerCase().contains("") && t1.getDealerBizModeName().toLowerCase().contains("")) {
                    return 1;
                } else {
                    if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) > Float.parseFloat(t1.getCarVendorPrice())) {
                        return 1;
                    } else if (Float.parseFloat(bisDealerModel.getCarVendorPrice()) < Float.parseFloat(t1.getCarVendorPrice())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    //匹配指定经营模式的经销商在前，然后按照价格从小到大进行排列
    private void sortDealers(List<DealerModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<DealerModel>() {
            @Override
            public int compare(DealerModel dealerModel, DealerModel t1) {
                if (dealerModel.getDealerBizModeName().toLowerCase().contains("") && t1.getDealerBizModeName().toLowerCase().contains("")) {
                    if (dealerModel.getCarVendorPrice() > t1.getCarVendorPrice()) {
                        return 1;
                    } else if (dealerModel.getCarVendorPrice() < t1.getCarVendorPrice()) {
                        return -1;
                    } else {
                        return 0;
                    }

                } else if (dealerModel.getDealerBizModeName().toLowerCase().contains("") && !t1.getDealerBizModeName().toLowerCase().contains("")) {
                    return -1;
                } else if (!dealerModel.getDealerBizModeName().toLowerCase().contains("") && t1.getDealerBizModeName().toLowerCase().contains("")) {
                    return 1;
                } else {
                    if (dealerModel.getCarVendorPrice() > t1.getCarVendorPrice()) {
                        return 1;
                    } else if (dealerModel.getCarVendorPrice() < t1.getCarVendorPrice()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    /**
     * Shown when an order returns code -10. The entered code goes to submitModify; on code 1 the
     * dialog closes and the flow continues to the result screen, as a successful order does, but
     * without the route event push or the Selection post. Other codes show the server message.
     */
    private void showCaptchaDialog() {
        EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
        final SmsCodeDialog smsCodeDialog = new SmsCodeDialog(this);
        smsCodeDialog.setListener(new SmsCodeDialog.Listener() {
            @Override
            public void onCancel(View v) {
                EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
            }

            @Override
            public void onSubmit(View v, String code) {
                EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                showLoading();
                DataFactory.create(BaojiaService.class)
                        .submitModify(code)
                        .enqueue(new Callback<AskFloorPriceSubmitModel>() {
                            @Override
                            public void onResponse(Call<AskFloorPriceSubmitModel> call, Response<AskFloorPriceSubmitModel> response) {
                                if (AskFloorPriceActivity.this == null) {
                                    return;
                                }
                                hideLoading();
                                JsonBaseResult body = response.body();
                                if (body == null) {
                                    return;
                                }
                                if (body.getCode() == 1) {
                                    smsCodeDialog.closeDialog();

                                    if (response.body() != null && response.body().data != null) {
                                        AskFloorPriceSubmitModel.SubmitResultInfo data = response.body().data;
                                        String fromTip = data.from_tips;
                                        String drawerHref = "";
                                        String loanTitle = "";
                                        String loanUrl = "";
                                        if (data.iframe != null) {
                                            AskFloorPriceSubmitModel.SubmitResultInfo.LoanInfo iframe = data.iframe;
                                            drawerHref = iframe.src;
                                            loanTitle = iframe.state;
                                            loanUrl = iframe.title;
                                        }
                                        goToBaojia(loanTitle, loanUrl, drawerHref, fromTip, data.jump_type, data.content);
                                    }
                                } else {
                                    Toast.makeText(AskFloorPriceActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<AskFloorPriceSubmitModel> call, Throwable throwable) {
                                if (AskFloorPriceActivity.this == null) {
                                    return;
                                }
                                hideLoading();
                                Toast.makeText(AskFloorPriceActivity.this, "", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        smsCodeDialog.show();
    }

    /**
     * 获取参数
     */
    private void fillRouteModel() {
        // Refreshed after each successful dealer load; submitOrder and the push event serialize
        // the result. The submit tag follows the order type: "orderTrial" for test drives and
        // "orderEnquiry" otherwise.
        if (pos != 0) {
            routeModel.setPos(String.valueOf(pos));
        }
        if (carType != null) {
            routeModel.setSerialId(carType.getSeriesId());
        }

        if (orderType == 2) {
            routeModel.setSubmit("orderTrial");
        } else {
            routeModel.setSubmit("orderEnquiry");
        }

        routeModel.setCarId(carId);
        routeModel.setRefer(refer);
        routeModel.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Requests the session URL from remote config, or a default path, only while no session has
     * started; a response with code 1 sets sessionStarted, and a failure or any other code adds to
     * failCount. The failCount check below runs before this request's callback, so it reflects
     * earlier attempts; after one failure, each call here also submits directly.
     */
    private void startSession() {

        final String interestingUrl = ConfigManager.getInstance().getString("baojia_interesting_url");
        if (!sessionStarted) {
            askPriceApi.fetchUrl(TextUtils.isEmpty(interestingUrl) ? "v1-session-start.html" : interestingUrl).enqueue(new Callback<JsonBaseResult>() {
                @Override
                public void onResponse(Call<JsonBaseResult> call2, Response<JsonBaseResult> response2) {
                    if (response2.body() == null || response2.body().getCode() != 1) {
                        failCount++;
                    } else {
                        sessionStarted = true;
                    }
                }

                @Override
                public void onFailure(Call<JsonBaseResult> call2, Throwable throwable) {
                    failCount++;
                    sessionStarted = false;
                }
            });

            //如果调用session失败，直接提交新的接口
            if (failCount >= 1) {
                submitEnquiry();
            }
        }


    }


    /**
     * Returns to page 1 and empties the adapter, so the next load rebuilds the pre-checks and
     * groups from scratch.
     */
    public void resetPage() {
        pageIndex = 1;
        dealerAdapter.clearData();
    }

    /**
     * 提交询价信息
     */
    boolean submitEnquiry() {

        // Checks run in a fixed order, and the first failure returns false: SMS code when its row
        // is visible, phone, name when name_required is "1", then the privacy checkbox. A server
        // enquiry_msg adds a confirm dialog before checkPrivacyAgreement.
        if (smsCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(smsCodeInput.getText())) {
            ToastUtils.show(context, "");
            return false;
        }
        if (TextUtils.isEmpty(userPhone)) {
            EventTracker.logEventValue(this, "", "");
            focusPhoneInput();
            return false;
        }
        if (dealerAllResult != null && dealerAllResult.data != null && TextUtils.equals(dealerAllResult.data.name_required, "1") && TextUtils.isEmpty(nameInput.getText())) {
            ToastUtils.show(context, "请输入您的姓氏");
            EventTracker.logEventValue(this, "", "");
            return false;
        }

        if (privacyLayout.getVisibility() == View.VISIBLE && !privacyCheckBox.isChecked()) {
            EventTracker.logEventValue(this, "", "");
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean isLegal = collectCheckedDealers();
        if (!isLegal) {
            if (type == 1000 || type == 1002 || type == 1003 || type == 1004) {
                dealerIds = "";
            }
            if (orderType == 2) {
                EventTracker.logEventValue(this, "", "");
            } else {
                EventTracker.logEventValue(this, "", "");
            }
            return false;
        }
        if (dealerAllResult != null && dealerAllResult.data != null && !TextUtils.isEmpty(dealerAllResult.data.enquiry_msg)) {
            new NormalTipDialog(this,
                    "",
                    dealerAllResult.data.enquiry_msg,
                    "<font color='#818181'>取消</font>",
                    "<font color='#f82d2d'>确定</font>",
                    new NormalTipDialog.Listener() {

                        @Override
                        public void onConfirm() {
                            EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                            checkPrivacyAgreement();
                        }

                        @Override
                        public void cancel() {
                            EventTracker.logEventValue(AskFloorPriceActivity.this, "", "");
                        }
                    }).show();
        } else {
            checkPrivacyAgreement();
        }

        // Replaces the stored asked dealers for this car and city with the current selection. This
        // runs right after the dialog is shown or the privacy check starts, without waiting for
        // the order result.
        bisDealerDao.deleteAskedDealers(carId, cityId);
        for (int i = 0; i < selectedDealers.size(); i++) {
            bisDealerDao.saveAskedDealer(selectedDealers.get(i));
        }

        return true;
    }

    /**
     * 收藏车
     */
    private void saveCarCollectionLocal(CarTypeModelNew carTypeModel) {
        // City-mode variant of saveCarCollection: it builds the same record but only calls
        // updateMatchStatus with 1 on the DAO and sends nothing to the server.
        if (carTypeModel == null || carTypeModel.getSerial() == null) {
            return;
        }
        final CarSeriesModel serial = carTypeModel.getSerial();
        CollectCarModel collectCarModel = new CollectCarModel();
        collectCarModel.setSerialID(serial.getSerialID());
        collectCarModel.setSerialName(serial.getAliasName());
        collectCarModel.setCarID(carId);
        collectCarModel.setCarName(carTypeModel.getCar_name());
        collectCarModel.setCarImage(serial.getPicture());
        collectCarModel.setCityID(cityId);
        collectCarModel.setCityName(cityName);
        collectCarModel.setCarYearType(carTypeModel.getMarket_attribute() == null ? null : carTypeModel.getMarket_attribute().getYear());

        bisDealerDao.updateMatchStatus(collectCarModel, 1);
    }

    /**
     * 绑定信息
     */
    private void bindCarInfo(CarTypeModelNew carTypeModel) {
        // Fills the car header and the purchase-plan row from the car details. averagePrice takes
        // average_price first, then dealer_price_min, then official_refer_price, and a fixed
        // literal when the car has no market attribute.
        if (carTypeModel == null) {
            return;
        }
        CarMarketAttributeModel market_attribute = carTypeModel.getMarket_attribute();
        if (market_attribute == null) {
            averagePrice = "18.49";
        } else {
            final String average_price = market_attribute.getAverage_price();
            if (TextUtils.isEmpty(average_price)) {
                final String official_refer_price = market_attribute.getOfficial_refer_price();
                final String dealer_price_min = market_attribute.getDealer_price_min();
                if (TextUtils.isEmpty(dealer_price_min)) {
                    averagePrice = official_refer_price;
                } else {
                    averagePrice = dealer_price_min;
                }
            } else {
                averagePrice = average_price;
            }
        }
        if (averagePrice != null) {
            averagePrice = averagePrice.replaceAll("", "");
            averagePrice = averagePrice.replaceAll("", "");
        }

        // The series image loads through Glide's RequestManager tied to this activity, and
        // allSpell is kept from the same series.
        CarSeriesModel serial = carTypeModel.getSerial();
        if (serial != null) {
            String seriesImgUrl = serial.getPicture();
            requestManager.load(seriesImgUrl).into(carImage);
            allSpell = serial.getAllSpell();
        }
        //车名字
        String carName = carTypeModel.getCar_name();
        String seriesName = "";
        if (serial != null && !TextUtils.isEmpty(serial.getAliasName())) {
            seriesName = serial.getAliasName();
            carSeriesName.setText(serial.getAliasName());
        } else {
            carSeriesName.setVisibility(View.GONE);
        }

        //年份
        String year = "";
        if (market_attribute != null) {
            year = market_attribute.getYear();
            descText.setText(market_attribute.getYear() + "" + carTypeModel.getCar_name());
        } else {
            descText.setText(carTypeModel.getCar_name());
        }

        carNameText.setText(String.format("", seriesName, year, carName));

        // The purchase-plan row appears only when the server sent a tinyquestion and set
        // is_show_tinyquestion to "1"; its subtitle stays hidden until the switch is turned on in
        // onClick.
        if (dealerAllResult != null
                && dealerAllResult.data != null
                && dealerAllResult.data.tinyquestion != null
                && TextUtils.equals(dealerAllResult.data.is_show_tinyquestion, "1")) {

            buyCarItem.setVisibility(View.VISIBLE);
            buyCarTitle.setText(dealerAllResult.data.tinyquestion.question);
            buyCarSubtitle.setText(dealerAllResult.data.tinyquestion.discount_info);
        } else {
            buyCarItem.setVisibility(View.GONE);
        }
        if (dealerAllResult != null
                && dealerAllResult.data != null
                && !TextUtils.isEmpty(dealerAllResult.data.name_params)) {
            nameInput.setHint(dealerAllResult.data.name_params);
        }
    }

    /**
     * 对车辆是否关注进行操作
     */
    private void handleCarCollection(CarTypeModelNew carTypeModel) {
        // Types 1000, 1002 and 1004 save the car to the local collection and to the server, type
        // 1003 only updates its local match status, and dealer mode saves nothing. Either saving
        // path sets AppGlobals.needRefresh.
        if (type == 1000 || type == 1002 || type == 1004) {
            saveCarCollection(carTypeModel);
            AppGlobals.needRefresh = true;
        } else if (type == 1003) {
            saveCarCollectionLocal(carTypeModel);
            AppGlobals.needRefresh = true;
        }
    }

    /**
     * True hides both submit buttons, used when no dealer can be chosen; false lets the scroll
     * position pick one of them.
     */
    void updateBottomButtons(boolean isEmpty) {
        if (isEmpty) {
            submitButton.setVisibility(View.GONE);
            lowestPriceButton.setVisibility(View.GONE);
        } else {
             updateSubmitVisibility();
        }
    }

    /**
     * 经销商
     */
    public static void startForDealer(Context context, @NonNull String carId, String cityId, String cityName, String dealerId, String refer, int pos) {
        // Opens the page in dealer mode (type 1001) as a price enquiry for one dealer, with the
        // city given by the caller. pos is added only when it is 0 or more; otherwise onCreate
        // falls back to 0.
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_type", 1001);
        intent.putExtra("extra_order_type", 1);
        intent.putExtra("extra_cityid", cityId);
        intent.putExtra("extra_cityname", cityName);
        intent.putExtra("extra_dealerid", dealerId);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        if (pos >= 0) {
            intent.putExtra("pos", pos);
        }
        context.startActivity(intent);
    }

    /**
     * Converts server entries to DealerModel and stamps each one with the numeric car and city
     * ids. An entry whose conversion or id parsing throws is dropped without notice, so a
     * non-numeric cityId leaves the result empty.
     */
    private List<DealerModel> toDealerModels(List<YiCheDealerList> list) {
        List<DealerModel> models = new ArrayList<>();
        for (YiCheDealerList yiCheDealerList : list) {
            try {
                DealerModel model = yiCheDealerList.getDealerModel();
                model.setCarID(Long.valueOf(carId));
                model.setCityID(Integer.valueOf(cityId));
                models.add(model);
            } catch (Exception ex) {
            }
        }

        return models;
    }

    /**
     * 市
     */
    public static void startForCity(Context context, @NonNull String carId, String cityId, String cityName, String refer, int pos) {
        // Opens the page in city mode (type 1003), where the city comes from the caller instead of
        // the cache and previously asked dealers are shown.
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra("extra_cityid", cityId);
        intent.putExtra("extra_cityname", cityName);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_type", 1003);
        intent.putExtra("extra_order_type", 1);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        if (pos >= 0) {
            intent.putExtra("pos", pos);
        }
        context.startActivity(intent);
    }

    /**
     * Like startWithCarId, but also passes a from value that onCreate stores in fromString.
     */
    public static void startWithFrom(Context context, @NonNull String carId, int type/*进入到页面的类型*/, int orderType, String from, String refer, int pos, String sourceFlag) {
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_order_type", orderType);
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
     * Delegates to startWithCarId with the same arguments.
     */
    public static void start(Context context, @NonNull String carId, int type, int orderType, String refer, int pos, String sourceFlag) {
        startWithCarId(context, carId, type, orderType, refer, pos, sourceFlag);
    }

    /**
     * General entry point for a caller-chosen type and order type; for the city types, the city is
     * read from the cache in onCreate.
     */
    public static void startWithCarId(Context context, @NonNull String carId, int type/*进入到页面的类型*/, int orderType, String refer, int pos, String sourceFlag) {
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_order_type", orderType);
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
     * 收藏车
     */
    private void saveCarCollection(CarTypeModelNew carTypeModel) {
        // Saves the car to the local collection and then reports it to the server with the device
        // token; the server response is ignored either way.
        if (carTypeModel == null || carTypeModel.getSerial() == null) {
            return;
        }
        final CarSeriesModel serial = carTypeModel.getSerial();
        CollectCarModel collectCarModel = new CollectCarModel();
        collectCarModel.setSerialID(serial.getSerialID());
        collectCarModel.setSerialName(serial.getAliasName());
        collectCarModel.setCarID(carId);
        collectCarModel.setCarName(carTypeModel.getCar_name());
        collectCarModel.setCarImage(serial.getPicture());
        collectCarModel.setCityID(cityId);
        collectCarModel.setCityName(cityName);
        collectCarModel.setCarYearType(carTypeModel.getMarket_attribute() == null ? null : carTypeModel.getMarket_attribute().getYear());

        bisDealerDao.saveCollection(collectCarModel);

        askPriceApi.addCollect(
                AppGlobals.deviceToken,
                cityId,
                cityName,
                collectCarModel.getSerialID(),
                collectCarModel.getSerialName(),
                carId,
                collectCarModel.getCarName(),
                collectCarModel.getCarImage(),
                collectCarModel.getCarYearType()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call2, Response<JsonBaseResult> response2) {
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call2, Throwable throwable) {
            }
        });

    }

    /**
     * Shows the privacy row only when the server sent content, with the initial check taken from
     * is_selected. Each link in the HTML is swapped for a span that opens its URL through the
     * courier "main"/"browser" route and draws without an underline. LinkMovementMethod is what
     * makes those spans respond to taps.
     */
    private void bindPrivacyCheck(JsonDealerAllList.PrivacyCheckModel check) {
        if (check != null && check.content != null) {
            privacyLayout.setVisibility(View.VISIBLE);
            privacyDivider.setVisibility(View.VISIBLE);
            if (TextUtils.equals(check.is_selected, "1")) {
                privacyCheckBox.setChecked(true);
            } else {
                privacyCheckBox.setChecked(false);
            }

            Spannable spannable = (Spannable) Html.fromHtml(check.content);
            // The spans array is taken before the loop, so adding the replacement span and
            // removing the original while iterating is fine.
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : spans) {
                spannable.setSpan(new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_type", 1);
                        bundle.putString("news_url", getURL());
                        CourierManager courierManager = CourierManager.getInstance();
                        Context context = widget.getContext();
                        CourierRequest.Builder builder = new CourierRequest.Builder();
                        builder.setModule("main");
                        builder.setName("browser");
                        builder.setBundle(bundle);
                        courierManager.dispatch(context, builder.build());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor(""));
                        ds.setUnderlineText(false);
                    }
                }, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span));
                spannable.removeSpan(span);
            }

            privacyText.setText(spannable);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Opens BaojiaContainerActivity with the order and car data and then finishes, so back does
     * not return to this form, and finish caches the form fields. Order type 2 maps to 3 and every
     * other value maps to 1; type 1004 saves the car id for the next 1004 entry.
     */
    private void goToBaojia(String loanTitle, String loanUrl, String drawerHref, String fromTip, String jumpType, String content) {
        EventTracker.logEventValue(this, "", "");
        int orderTypeValue;
        //1-询价, 3-试驾
        if (orderType == 2) {
            EventTracker.logEventValue(this, "", "");
            orderTypeValue = 3;
        } else {
            EventTracker.logEventValue(this, "", "");
            orderTypeValue = 1;
        }

        if (type == 1004) {
            AskPriceCarTypePrefs.saveCarTypeId(carId);
        }

        CarSeriesModel serialModel = carType.getSerial();
        carType.getCar_name();
        String imgUrl = "";

        String aliasName = "";
        String year = "";
        if (serialModel != null) {
            imgUrl = serialModel.getPicture();
        }
        if (serialModel != null && !TextUtils.isEmpty(serialModel.getAliasName())) {
            aliasName = serialModel.getAliasName();
        }
        CarMarketAttributeModel market_attribute = carType.getMarket_attribute();
        if (market_attribute != null) {
            year = market_attribute.getYear();
        }

        BaojiaContainerActivity.start(this,
                orderTypeValue,
                carId,
                averagePrice,
                cityId,
                cityName,
                userName,
                userPhone,
                pos + "",
                refer, sourceFlag, loanTitle, loanUrl, drawerHref, fromTip, jumpType, aliasName, imgUrl, content);
        finish();
    }

    /**
     * Stores the channel data only for non-test-drive orders in the QueryViolations app type, and
     * it also sets AppGlobals.sourceTag when that tag is empty.
     */
    private void bindCheckInfo(JsonDealerAllList.ChechInfoBean checkInfo) {
        if (orderType == 2) return;
        if (!AppType.QueryViolations.toString().equals(AppGlobals.getConfig().getAppType())){
            return;
        }
        if (TextUtils.isEmpty(AppGlobals.sourceTag)) {
            AppGlobals.sourceTag = "";
        }
        channelId = checkInfo.channel_id;
        channelPicture = checkInfo.channel_picture;
    }

    /**
     * Keeps the body for the loan dialog and shows the loan row only when loanInfo exists. When
     * the privacy document text is present, the tip text renders it as HTML and routes its
     * target_url on tap.
     */
    private void bindDealerAllList(JsonDealerAllList body) {
        this.dealerListData = body;
        if (body != null && body.data != null && body.data.loanInfo != null) {
            loanItem.setVisibility(View.VISIBLE);
            JsonDealerAllList.LoanTipInfo loanInfo = body.data.loanInfo;
            loanTitle.setText(loanInfo.title);
            loanSubtitle.setText(Html.fromHtml(loanInfo.subTitle));
        }
        if (body != null && body.data != null && body.data.privacyagreementdoc != null && body.data.privacyagreementdoc.param != null) {
            tipText.setText(Html.fromHtml(body.data.privacyagreementdoc.param));
            tipText.setOnClickListener(view -> UrlRouter.route(view.getContext(), body.data.privacyagreementdoc.target_url, null));
        }
    }

    /**
     * Accepting records the phone with AskPricePhonePrefs, so later submits from that number skip
     * the fetch, and then submits the order; declining only logs and submits nothing.
     */
    private void showPrivacyDialog(PrivacyAgreementModel privacyAgreementModel) {
        Bundle bundle = new Bundle();
        bundle.putString("protocol_title", privacyAgreementModel.getTitle());
        bundle.putString("protocol_content_text", privacyAgreementModel.getContent());
        CLPrivacyAgreementDialog.Companion.show(this, bundle,
                (dialog, v) -> {
                    AskPricePhonePrefs.appendPhone(userPhone);
                    submitOrder();
                    EventTracker.logEventValue(this, "", "");
                }, (dialog, v) -> {
                    EventTracker.logEventValue(this, "", "");
                });
    }
}
