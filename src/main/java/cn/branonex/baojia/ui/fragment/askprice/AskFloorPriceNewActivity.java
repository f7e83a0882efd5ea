/*
 * Lets the user ask dealers in a chosen city for a car's lowest price, or book a test drive when
 * the order type is 2. onCreate resolves the car, city and launch type from the intent and saved
 * preferences, then builds a RecyclerView whose first row is the form header. loadDealers fetches
 * the car details and dealer lists, and refreshDealerList turns them into list rows. A submit tap
 * goes through startSession, then submit checks the form and calls requestPrivacyAgreement, which
 * runs submitOrder either directly or after a privacy dialog. The server's reply may open the
 * result container, reveal an SMS code field or show a code dialog, and a CarSummary event posted
 * on EventBus switches the car.
 */
package cn.branonex.baojia.ui.fragment.askprice;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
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
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CityListYiCheActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.ui.SelectCarTypeActivity;
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter;
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView;
import cn.branonex.baojia.ui.fragment.carIntro.provider.AskTypeCarViewProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.NoDealerAndTypeProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.NoDealerViewProvider;
import cn.branonex.baojia.utils.BjUserCenterDataLoader;
import cn.branonex.baojia.utils.ClTextMenuItemProvider;
import cn.branonex.baojia.utils.CarCollectionUtils;
import cn.branonex.baojia.utils.MenuTintUtils;
import cn.branonex.baojia.utils.GsonHelper;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.baojia.utils.PhoneFormatter;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.utils.city.AskPriceCarTypePrefs;
import cn.branonex.baojia.utils.city.AskPricePhonePrefs;
import cn.branonex.baojia.viewModel.SendSmsViewModel;
import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.baojia.widget.dialog.NormalTipDialog;
import cn.branonex.baojia.widget.dialog.SmsCodeDialog;
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.text.CLSwitch;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.privacy.CLPrivacyAgreementDialog;
import com.dratetia.support.sourcetracker.SourceTracker;
import com.google.gson.Gson;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the form state in fields that the network callbacks share. Launch types 1000, 1002, 1003
 * and 1004 enable the city picker, car collection and full reply handling; any other value skips
 * those paths.
 */
public class AskFloorPriceNewActivity extends BaseActionBarActivity implements View.OnClickListener {


    /**
     * Seconds left in the SMS resend countdown. startCountdown lowers it once per second and sets
     * it back to 60 when it reaches zero.
     */
    private int countdown = 60;

    /**
     * Local database for collected cars and for the dealers already asked about a given car and
     * city. submit rewrites the asked-dealer rows for the current pair.
     */
    private CollectionDao dealerDb;

    // 是否开启贷款
    private CLSwitch loanSwitch;
    private LinearLayout loanItem;
    private TextView loanTitleView;
    private TextView loanSubtitleView;
    private LinearLayout buyCarItem;
    private TextView buyCarTitle;
    private TextView buyCarSubtitle;
    private SwitchCompat buyCarSwitch;

    private EditText nameInput;
    private TextView submitButton;
    private TextView privacyDocView;
    private EditText phoneInput;
    private TextView carNameView;
    private TextView carDescView;
    private TextView getSmsButton;
    private TextView warnTipView;
    private TextView nameLabel;
    private TextView phoneLabel;

    private View nameDivider;
    private View phoneDivider;
    // 校验码相关
    private LinearLayout smsCodeLayout;
    private View smsDivider;
    private EditText smsCodeInput;

    private CheckBox privacyCheckBox;
    private LinearLayout privacyLayout;
    private View privacyDivider;
    private TextView privacyText;
    /**
     * Counts session-start requests that failed or returned a code other than 1. Once it is at
     * least 1, a later startSession call submits without waiting for a session.
     */
    private int failCount;
    /**
     * Main-thread handler that drives the countdown. onDestroy removes all its callbacks, so no
     * tick runs after the activity is gone.
     */
    private Handler handler;

    private ManOrWomenSelectView genderSelectView;

    private RequestManager imageLoader;

    /**
     * Car details from the latest dealer response. It is null until that response arrives, and
     * jumpToContainer reads it, so the result flow needs a loaded car.
     */
    private CarTypeModelNew carType;
    private String carId;
    private String carPrice;

    private String cityId;
    private String cityName;

    /**
     * JSON array of the checked dealers, built by collectSelectedDealers and sent as dealerids.
     * For launch types outside 1000–1004, onCreate takes it from the intent instead.
     */
    private String dealerIds = "";

    private TextView cityView;
    private LinearLayout cityLayout;

    private RecyclerView mListView;

    private String userName;
    /**
     * Gender choice from the selector, 1 by default, sent with the order.
     */
    private int sex = 1;
    /**
     * Order type from the intent, default 1. Value 2 selects the reservation title, the orderTrial
     * route tag and container type 3.
     */
    private int orderType;
    private String channelId;

    /**
     * Launch type from the intent, default 1000. The class comment explains how the values split.
     */
    private int type;

    /**
     * How many of the first dealer rows start checked. onCreate reads it from remote config, and
     * the dealer response config overrides it when present.
     */
    private int randomDealerCount = 0;
    private String allSpell;
    /**
     * Latest dealer response. refreshDealerList, bindCarInfo, onClick and submit read its flags
     * and texts.
     */
    private JsonDealerAllList dealerListResult;
    private View headView;
    private String fromString;

    private SimpleMultiAdapter adapter;

    /**
     * Dealers checked at the last submit. collectSelectedDealers fills it, and submit then stores
     * its entries as asked dealers.
     */
    private List<DealerModel> selectedDealers = new ArrayList<>();
    /**
     * Set only when the session-start request returns code 1. Until then, submit taps go to
     * startSession instead of submit.
     */
    private boolean sessionStarted;
    /**
     * Dealer rows currently in the list, main dealers first and then nearby ones. This order is
     * used both for preselection and for collecting checked dealers.
     */
    private List<YiCheDealerList> dealerItems = new ArrayList<>();
    /**
     * Other car types of the same series, shown when no dealer is available. It is null while
     * loadCarTypes waits or after that request fails.
     */
    private List<CarTypeModelNew> carTypes = new ArrayList<>();
    private View loadingView;
    private String sourceFlag;

    /**
     * Loads car details and dealers for the current carId and cityId, then binds the header and
     * rebuilds the list. It runs at start, after a city change and after a new car is picked, and
     * each reply replaces the stored response.
     */
    private void loadDealers() {
        loadingView.setVisibility(View.VISIBLE);
        service.getDealerAllList(carId, cityId).enqueue(new Callback<JsonDealerAllList>() {
            @Override
            public void onResponse(Call<JsonDealerAllList> call, Response<JsonDealerAllList> response) {
                // Returns early when isActivityDead reports the activity gone, so the callback
                // never touches its views.
                if (isActivityDead()) return;
                // Stored before the null checks because bindCarInfo and refreshDealerList read
                // this field rather than a parameter.
                dealerListResult = response.body();
                loadingView.setVisibility(View.GONE);
                boolean listNull = true;
                // A missing body, data or main dealer list stops here, without binding the header
                // or rebuilding the list.
                if (response == null || response.body() == null || response.body().data == null || response.body().data.list == null) {
                    setSubmitEnabled(false);
                    return;
                }
                JsonDealerAllList result = response.body();
                // 贷款view
                bindLoanInfo(result);
                // 绑定车型信息
                carType = result.data.details;
                // bindCarInfo also works out carPrice, which jumpToContainer later hands to the
                // result screen.
                bindCarInfo(carType);
                // 顺便缓存下车款信息
                dispatchCollect(carType);
                //隐私协议勾选
                bindPrivacyCheck(result.data.privacy_agreement);
                // 初始化渠道
                saveChannel(result.data.checkInfo);
                // Launch type 1001 keeps the car, loan, privacy and channel bindings but never
                // builds the dealer list.
                if (type == 1001)
                    return;
                // 初始化经销商
                List<YiCheDealerList> list = result.data.list;
                // toDealerModels drops any item whose dealer model or numeric IDs fail.
                List<DealerModel> dealers = toDealerModels(list);
                if (result.data.config != null
                        && result.data.config.dealer != null) {
                    // 默认选中的商家数
                    randomDealerCount = result.data.config.dealer.android;
                }
                //点评落地
                saveChannel(result.data.checkInfo);
                // 初始化经销商信息
                if (type == 1003) {
                    // 从localDb中重新拉取
                    List<BisDealerModel> askedDealers = dealerDb.getAskedDealers(
                            carId, cityId);
                    // For type 1003, the stored asked dealers for this car and city are matched by
                    // ID against the fresh list.
                    if (askedDealers != null && askedDealers.size() > 0) {
                        Iterator<BisDealerModel> iter = askedDealers
                                .iterator();
                        while (iter.hasNext()) {
                            BisDealerModel temp = iter.next();
                            boolean isValid = false;
                            for (int i = 0; i < dealers.size(); i++) {
                                // 只针对仍然有效的数据进行设置
                                if (temp.getDealerId().equals(dealers.get(i).getDealerID() + "")) {
                                    isValid = true;
                                    // Price and business mode are refreshed on the loaded copy
                                    // only; nothing here writes them back to the database.
                                    temp.setCarVendorPrice(String.valueOf(
                                            (dealers.get(i).getCarVendorPrice())));
                                    temp.setDealerBizModeName(dealers.get(i)
                                            .getDealerBizModeName());
                                    break;
                                }
                            }
                            // 因为是从原始的localDB拷贝的，故还需要删除无效的数据
                            if (!isValid) {
                                // The database row is deleted, and removing through the iterator
                                // keeps the loop valid while the list shrinks.
                                dealerDb.deleteAskedDealer(temp);
                                iter.remove();
                                continue;
                            }
                        }
                    }

                }
                // listNull stays true only when both the main and the nearby lists are null or
                // empty.
                List<YiCheDealerList> list1 = result.data.list;
                if (list1 != null && !list1.isEmpty()) {
                    listNull = false;
                }
                List<YiCheDealerList> list2 = result.data.nearbys;
                if (list2 != null && !list2.isEmpty()) {
                    listNull = false;
                }
                if (listNull) {
                    // With no dealer in either list, other car types of the series are fetched so
                    // the list can offer alternatives. That request rebuilds the list again when
                    // it returns.
                    loadCarTypes();
                }
                // This rebuild runs before the alternatives arrive. When the car details are
                // present, loadCarTypes has already cleared carTypes, so the list first shows the
                // no-dealer-and-type row.
                refreshDealerList();
                setSubmitEnabled(listNull);
                // Route data is refreshed after each load so the serial ID and timestamp match the
                // current car.
                fillReferParams();
            }

            @Override
            public void onFailure(Call<JsonDealerAllList> call, Throwable t) {
                // On a failed request only the spinner is hidden; the previous form and list stay
                // as they were.
                if (isActivityDead()) return;
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds the adapter rows from dealerListResult in a fixed order. The order is: the header
     * form, the main dealers, a nearby heading with nearby dealers, then either alternative car
     * types or a no-result row, and finally a source logo when dealers exist. Each row class must
     * be registered in initViews.
     */
    private void refreshDealerList() {
        if (dealerListResult == null || dealerListResult.data == null)
            return;
        ItemList data = new ItemList();
        data.add(new HeadViewProvider.Item());
        // dealerItems is rebuilt here so it mirrors the dealer rows being shown.
        dealerItems.clear();
        JsonDealerAllList.Data result = dealerListResult.data;
        if (result.list != null && !result.list.isEmpty()) {
            data.addAll(result.list);
            dealerItems.addAll(result.list);
        }
        if (result.nearbys != null && !result.nearbys.isEmpty()) {
            data.add(new NearlyDealerViewProvider.Item());
            data.addAll(result.nearbys);
            dealerItems.addAll(result.nearbys);
        }
        // Checks the first randomDealerCount rows across both lists. For example, with a count of
        // 3, two main dealers and four nearby ones, both main dealers and the first nearby dealer
        // start checked. Flags are only set here, never cleared.
        for (int i = 0; i < dealerItems.size(); i++) {
            YiCheDealerList item = dealerItems.get(i);
            if (i < randomDealerCount) {
                item.isSelectAskPrice = true;
            }
        }
        boolean listNull = true;
        if (result.list != null && !result.list.isEmpty()) {
            listNull = false;
        }
        if (result.nearbys != null && !result.nearbys.isEmpty()) {
            listNull = false;
        }
        // carTypes may be null while loadCarTypes is waiting. In that case the no-dealer-and-type
        // row is shown instead of alternatives.
        if (listNull && carTypes != null && !carTypes.isEmpty()) {
            data.add(new NoDealerViewProvider.Item());
            data.addAll(carTypes);
        } else if (listNull) {
            data.add(new NoDealerAndTypeProvider.Item());
        }
        // The source logo is added only when at least one dealer row exists.
        if (!TextUtils.isEmpty(result.from_logo)) {
            if (!listNull) {
                data.add(new BottomLogoViewProvider.LogoItem(result.from_logo));
            }
        }

        adapter.setItems(data);
    }

    private View arrowView;
    private View carListButton;

    /**
     * Retrofit service used for the dealer, collection, session, submit and event calls.
     */
    BaojiaService service = com.dratetia.support.cldata.DataFactory.a(BaojiaService.class);

    /**
     * Reveals the SMS code field after the server asks for one with code 1010. It also rewires the
     * get-code button to request a new SMS for the current phone.
     */
    private void showSmsCodeInput() {
        smsCodeLayout.setVisibility(View.VISIBLE);
        smsCodeInput.requestFocus();
        getSmsButton.setText("");
        smsDivider.setVisibility(View.VISIBLE);
        getSmsButton.setOnClickListener(view -> {
            if (TextUtils.equals(getSmsButton.getText(), "") || (TextUtils.equals(getSmsButton.getText(), "")
                    && !TextUtils.isEmpty(phone))) {
                // The result arrives through observeSmsResult, which starts the countdown or opens
                // a verification dialog.
                smsViewModel.sendSms(phone, null, null, null);
            }
        });

    }

    /**
     * Shows the remaining seconds and re-posts itself every second. Starting at 60, the button
     * shows 60 down to 1; after the last tick countdown returns to 60 and the text is reset. Call
     * it only when no countdown is running, since each call posts its own chain on the shared
     * counter.
     */
    private void startCountdown() {
        getSmsButton.setText(countdown + "");
        getSmsButton.setTextColor(Color.parseColor(""));
        handler.postDelayed(() -> {
            countdown--;
            if (countdown > 0) {
                startCountdown();
            } else {
                getSmsButton.setTextColor(Color.parseColor(""));
                countdown = 60;
                getSmsButton.setText("");
            }
        }, 1000);
    }

    /**
     * Verification dialog opened when the SMS request needs a captcha. It is kept so a later
     * successful send can close it.
     */
    private SmsVerifyDialog captchaDialog;

    SendSmsViewModel smsViewModel;

    /**
     * Watches the SMS send result for this activity's lifecycle. Code 1 means the SMS went out:
     * any open verification dialog closes and the countdown starts. Otherwise a captcha URL in the
     * data opens a verification dialog. The server message is shown for every non-null result.
     */
    private void observeSmsResult() {
        smsViewModel.getSmsResult().observe(this, result -> {
            if (result != null) {
                if (result.getCode() == 1) {
                    if (captchaDialog != null) {
                        captchaDialog.closeDialog();
                    }
                    startCountdown();
                } else if (result.getData() != null && !TextUtils.isEmpty(result.getData().getCaptcha_url())) {
                    captchaDialog = new SmsVerifyDialog(this, result.getData().getCaptcha_url(), new AskPriceSmsVerifyListener(this, result));
                    captchaDialog.show();
                }
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindCityClick() {
        cityLayout.setOnClickListener(this);
    }

    /**
     * Used when submit finds no phone number. It focuses the phone field, opens the keyboard,
     * clears the hint and slides the warning text in from 30 pixels to the right over 800 ms.
     */
    private void showWarnTip() {
        if (warnTipView == null) {
            return;
        }

        EventTracker.logEventValue(this, "", "");

        phoneInput.setFocusableInTouchMode(true);
        phoneInput.setFocusable(true);
        phoneInput.requestFocus();
        phoneInput.setHint(null);
        showKeyBoard(phoneInput);
        warnTipView.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(30, 0, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(800);
        animation.setInterpolator(new BounceInterpolator());
        warnTipView.startAnimation(animation);
    }

    /**
     * Raw phone number sent with the order. The input may show a masked copy, so submit and
     * submitOrder use this field, not the input text.
     */
    String phone;

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (10000 == requestCode) {
                if (data != null) {
                    String selectCityId = data.getStringExtra("tag_city_id");
                    String selectCityName = data.getStringExtra("tag_city_name");
                    if (!TextUtils.isEmpty(selectCityId)
                            && !TextUtils.isEmpty(selectCityName)) {
                        if (!selectCityId.equals(cityId)) {
                            cityView.setText(selectCityName);
                            cityId = selectCityId;
                            cityName = selectCityName;
                            if (type == 1000
                                    || type == 1002
                                    || type == 1003
                                    || type == 1004) {
                                loadDealers();
                                AppGlobals.needRefresh = true;
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String referer;

    private int position;

    private RouteModel route = new RouteModel();

    /**
     * Fills the route data sent as refparams and pushed after a successful order. Position 0
     * leaves the position unset, and the serial ID comes from the loaded car. Order type 2 tags
     * the submit as a trial; any other type tags it as an enquiry.
     */
    private void fillReferParams() {

        if (position != 0) {
            route.setPos(String.valueOf(position));
        }
        if (carType != null) {
            route.setSerialId(carType.getSeriesId());
        }
        if (this.orderType == 2) {
            route.setSubmit("orderTrial");
        } else {
            route.setSubmit("orderEnquiry");
        }
        route.setCarId(this.carId);
        route.setRefer(referer);
        route.setTimestamp(System.currentTimeMillis());

    }

    /**
     * Starts the screen for a car. The referer is stored only when non-null and the position only
     * when zero or more; otherwise onCreate reads null and 0.
     */
    public static void start(Context context, @NonNull String carID, int type, int orderType, String referer, int position, String sourceFlag) {
        Intent intent = new Intent(context, AskFloorPriceNewActivity.class);
        intent.putExtra("extra_carid", carID);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_order_type", orderType);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        if (referer != null) intent.putExtra("refer", referer);
        if (position >= 0) intent.putExtra("pos", position);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus a from string that onCreate keeps in fromString.
     */
    public static void startWithFrom(Context context, @NonNull String carID, int type, int orderType, String from, String referer, int position, String sourceFlag) {
        Intent intent = new Intent(context, AskFloorPriceNewActivity.class);
        intent.putExtra("extra_carid", carID);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_order_type", orderType);
        intent.putExtra("extra_string_from", from);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        if (referer != null) intent.putExtra("refer", referer);
        if (position >= 0) intent.putExtra("pos", position);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // For launch types 1000–1004, when CarCollectionUtils says the tip should show, back press
        // opens a dialog saying the car was collected. Confirming opens the collection list and
        // closes this screen; cancelling goes back as usual.
        if (type == 1000
                || type == 1002
                || type == 1003
                || type == 1004) {
            if (CarCollectionUtils.shouldShowCollectTip(this)) {
                new NormalTipDialog(this, "", "已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。",
                        "", "",
                        new NormalTipDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                MyCarCollectionActivity.start(
                                        AskFloorPriceNewActivity.this, false);
                                finish();
                            }

                            @Override
                            public void cancel() {
                                AskFloorPriceNewActivity.super.onBackPressed();
                            }
                        }).show();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Routes clicks for the city row, submit button, loan row and buy-car row by comparing the
     * view against the stored fields.
     */
    @Override
    public void onClick(View view) {
        if (view == cityLayout) {// 城市选择
            EventTracker.logEventValue(this, "", "");
            // The picked city comes back through onActivityResult with request code 10000.
            startActivityForResult(
                    new Intent(mContext, CityListYiCheActivity.class),
                    10000);
        } else if (view == submitButton) {
            EventTracker.logEventValue(view.getContext(), "", "");
            // Until the session-start request has succeeded, a submit tap retries the session
            // instead of submitting; see startSession.
            if (sessionStarted) {
                submit();
            } else {
                startSession();
            }
        } else if (view == loanItem || view == loanSwitch) {
            // The row tap toggles the switch by hand. The switch state is what submitOrder sends
            // as loan_open_status.
            loanSwitch.setChecked(!loanSwitch.isChecked());
            if (loanSwitch.isChecked()) {
                EventTracker.logEventValue(view.getContext(), "", "");
                Toast.makeText(view.getContext(), "已为您选择低息贷款方案", Toast.LENGTH_SHORT).show();
            } else {
                EventTracker.logEventValue(view.getContext(), "", "");
            }
        } else if (view == buyCarItem) {
            // Turning the buy-car switch on shows its subtitle only when the response has discount
            // text; turning it off always hides it. submitOrder sends its state as is_near_buy.
            buyCarSwitch.setChecked(!buyCarSwitch.isChecked());
            if (buyCarSwitch.isChecked()) {
                EventTracker.logEventValue(this, "", "");
                String subtitle = null;
                if (dealerListResult != null) {
                    JsonDealerAllList.Data data = dealerListResult.data;
                    if (data != null && data.tinyquestion != null)
                        subtitle = data.tinyquestion.discount_info;
                }
                if (TextUtils.isEmpty(subtitle))
                    buyCarSubtitle.setVisibility(View.GONE);
                else
                    buyCarSubtitle.setVisibility(View.VISIBLE);
            } else {
                buyCarSubtitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Validates the form and starts the order. Checks run in this order: SMS code when its field
     * shows, phone, name when name_required is 1, and the privacy box when its row shows. The
     * first failing check shows a message and returns false; otherwise the method returns true
     * after the confirmation dialog or agreement step has begun.
     */
    boolean submit() {
        if (smsCodeLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(smsCodeInput.getText())) {
                ToastUtils.show(mContext, "");
                return false;
            }
        }
        // The phone field, not the input text, is checked, since the input may show a masked
        // number.
        if (TextUtils.isEmpty(phone)) {
            showWarnTip();
            return false;
        }
        if (dealerListResult != null && dealerListResult.data != null
                && TextUtils.equals(dealerListResult.data.name_required, "1")) {
            if (TextUtils.isEmpty(nameInput.getText())) {
                ToastUtils.show(mContext, "请输入您的姓氏");
                EventTracker.logEventValue(this, "", "");
                return false;
            }
        }

        if (privacyLayout.getVisibility() == View.VISIBLE)
            if (!privacyCheckBox.isChecked()) {
                EventTracker.logEventValue(this, "", "");
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                return false;
            }

        // collectSelectedDealers refreshes selectedDealers and dealerIds, which are used below and
        // by submitOrder.
        if (!collectSelectedDealers()) {
            if (type == 1000
                    || type == 1002
                    || type == 1003
                    || type == 1004) {
                dealerIds = "";
            }
            return false;
        }

        // When the response carries an enquiry message, the user confirms it in a dialog before
        // the agreement step runs. Cancelling only logs an event.
        if (dealerListResult != null
                && dealerListResult.data != null
                && !TextUtils.isEmpty(dealerListResult.data.enquiry_msg)) {
            new NormalTipDialog(this,
                    "",
                    dealerListResult.data.enquiry_msg,
                    "<font color='#818181'>取消</font>",
                    "<font color='#f82d2d'>确定</font>",
                    new NormalTipDialog.Listener() {

                        @Override
                        public void onConfirm() {
                            requestPrivacyAgreement();
                            EventTracker.logEventValue(AskFloorPriceNewActivity.this, "", "");
                        }

                        @Override
                        public void cancel() {
                            EventTracker.logEventValue(AskFloorPriceNewActivity.this, "", "");
                        }
                    }).show();
        } else {
            requestPrivacyAgreement();
        }
        //重置selected dealer db
        dealerDb.deleteAskedDealers(carId, cityId);
        // The stored dealers are replaced at once, before the dialog or agreement step finishes,
        // so a cancel still leaves this selection saved.
        for (int i = 0; i < selectedDealers.size(); i++) {
            dealerDb.saveAskedDealer(selectedDealers.get(i));
        }
        return true;
    }

    /**
     * Fetches other car types of the same series for the no-dealer case and rebuilds the list with
     * them. carTypes is cleared first so a rebuild during the wait shows no stale alternatives; a
     * failed request leaves it null.
     */
    private void loadCarTypes() {
        if (carType == null) return;
        carTypes = null;
        com.dratetia.support.cldata.DataFactory
                .create(BaojiaService.class)
                .getInfoFuListBySeries(carType.getSeriesId(), carType.getCar_id(), cityId)
                .enqueue(new Callback<JsonGlobalResult<List<CarTypeModelNew>>>() {
                    @Override
                    public void onResponse(Call<JsonGlobalResult<List<CarTypeModelNew>>> call, Response<JsonGlobalResult<List<CarTypeModelNew>>> response) {
                        if (ActivityUtils.isActivityFinished(AskFloorPriceNewActivity.this))
                            return;
                        // A missing body leaves carTypes null and the list unchanged.
                        if (response.body() == null)
                            return;
                        carTypes = response.body().data;
                        refreshDealerList();
                    }

                    @Override
                    public void onFailure(Call<JsonGlobalResult<List<CarTypeModelNew>>> call, Throwable t) {

                    }
                });
    }

    /**
     * 绑定车款信息
     *
     * @param carType
     */
    private void bindCarInfo(CarTypeModelNew carType) {
        // Needs dealerListResult already set, since the buy-car row and the name hint below read
        // it. A null car leaves the header untouched.
        if (carType == null)
            return;
        CarMarketAttributeModel temp1 = carType.getMarket_attribute();
        if (temp1 != null) {
            // The price uses the average price first. If that is empty, it uses the official
            // price, replaced by the lowest dealer price when that is not empty. For example, an
            // empty average, official 20.98 and dealer minimum 18.50 give 18.50.
            carPrice = temp1.getAverage_price();

            if (TextUtils.isEmpty(carPrice)) {
                carPrice = temp1.getOfficial_refer_price();
                String temp5 = temp1.getDealer_price_min();
                if (!TextUtils.isEmpty(temp5)) {
                    carPrice = temp5;
                }
            }
        } else {
            // Without market attributes a fixed price of 18.49 is used.
            carPrice = "18.49";
        }
        if (carPrice != null) {
            carPrice = carPrice.replaceAll("", "").replaceAll("", "");
        }
        CarSeriesModel temp2 = carType.getSerial();
        String temp = null;
        if (temp2 != null) {
            temp = temp2.getPicture();

            // carImage is found in initViews, which onCreate runs before loadDealers, so it exists
            // here.
            imageLoader.load(temp).into(carImage);

            allSpell = temp2.getAllSpell();
        }
        String carName = carType.getCar_name();
        // The series alias name is shown when present. Otherwise the name row is hidden and the
        // car name appears only in the description.
        if (temp2 != null && !TextUtils.isEmpty(temp2.getAliasName())) {
            carName = temp2.getAliasName();
            carNameView.setText(carName);
        } else {
            carNameView.setVisibility(View.GONE);
        }
        CarMarketAttributeModel temp3 = carType.getMarket_attribute();
        String year = null;
        // With market attributes the description is the model year followed by the car name;
        // without them it is the car name alone.
        if (temp3 != null) {
            year = temp3.getYear();
            carDescView.setText(temp3.getYear() + "" + carType.getCar_name());
        } else {
            carDescView.setText(carType.getCar_name());
        }

        // The buy-car row needs both the question object and the is_show_tinyquestion flag set to
        // 1.
        if (dealerListResult != null && dealerListResult.data != null
                && dealerListResult.data.tinyquestion != null
                && TextUtils.equals(dealerListResult.data.is_show_tinyquestion, "1")) {
            buyCarItem.setVisibility(View.VISIBLE);
            buyCarTitle.setText(dealerListResult.data.tinyquestion.question);
            buyCarSubtitle.setText(dealerListResult.data.tinyquestion.discount_info);
        } else {
            buyCarItem.setVisibility(View.GONE);
        }
        
        if (dealerListResult != null) {
            JsonDealerAllList.Data data = dealerListResult.data;
            // A server-supplied name hint replaces the layout's default.
            if (data != null && !TextUtils.isEmpty(data.name_params)) {
                nameInput.setHint(dealerListResult.data.name_params);
            }
        }
    }

    void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * For launch types 1000, 1002 and 1004, collects the car locally and on the server. For 1003
     * it only marks the car locally, and other types do nothing. Both collecting cases set the
     * global refresh flag.
     */
    private void dispatchCollect(CarTypeModelNew carType) {
        switch (type) {
            case 1000:
            case 1002:
            case 1004:
                saveCollectedCar(carType);
                AppGlobals.needRefresh = true;
                break;
            case 1003:
                collectCarLocally(carType);
                AppGlobals.needRefresh = true;
                break;
            default:
                break;
        }

    }

    /**
     * 此处需要把car收藏到本地就行了啊
     *
     * @param carType
     */
    private void collectCarLocally(CarTypeModelNew carType) {
        // A car without series data cannot form a collection record, so nothing is stored.
        if (carType == null || carType.getSerial() == null)
            return;
        CarSeriesModel series = carType.getSerial();
        CollectCarModel car = new CollectCarModel();
        car.setSerialID(series.getSerialID());
        car.setSerialName(series.getAliasName());
        car.setCarID(carId);
        car.setCarName(carType.getCar_name());
        car.setCarImage(series.getPicture());
        car.setCityID(cityId);
        car.setCityName(cityName);
        car.setCarYearType(carType.getMarket_attribute() == null ? null : carType.getMarket_attribute().getYear());
        // Only the match status is written here; no server call is made for this launch type.
        dealerDb.updateMatchStatus(car, 1);
    }

    /**
     * 收藏车款到本地并同步到服务端
     *
     * @param carType
     */
    private void saveCollectedCar(CarTypeModelNew carType) {
        if (carType == null || carType.getSerial() == null)
            return;
        CarSeriesModel series = carType.getSerial();
        CollectCarModel car = new CollectCarModel();
        car.setSerialID(series.getSerialID());
        car.setSerialName(series.getAliasName());
        car.setCarID(carId);
        car.setCarName(carType.getCar_name());
        car.setCarImage(series.getPicture());
        car.setCityID(cityId);
        car.setCityName(cityName);
        car.setCarYearType(carType.getMarket_attribute() == null ? null : carType.getMarket_attribute().getYear());
        // The car is saved locally first, then sent to the server. The server's reply and any
        // failure are ignored, so the local record stays either way.
        dealerDb.saveCollection(car);
        // 保存到服务端
        service.addCollect(AppGlobals.deviceToken, cityId, cityName,
                car.getSerialID(), car.getSerialName(), carId,
                car.getCarName(), car.getCarImage(), car.getCarYearType())
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(
                            Call<JsonBaseResult> call,
                            Response<JsonBaseResult> response) {
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call,
                            Throwable t) {
                    }
                });

    }

    /**
     * Asks for a code in a dialog and sends it with submitModify. Code 1 closes the dialog and
     * opens the result screen from the returned iframe and tips. Other codes show the server
     * message, and a failure shows a toast.
     */
    private void showCaptchaDialog() {
        final SmsCodeDialog dialog = new SmsCodeDialog(this);
        dialog.setListener(new SmsCodeDialog.Listener() {

            @Override
            public void onCancel(View view) {
            }

            @Override
            public void onConfirm(View view, String code) {
                // 触发提交逻辑
                showLoadingDialog();
                com.dratetia.support.cldata.DataFactory
                        .create(BaojiaService.class)
                        .submitModify(code)
                        .enqueue(new Callback<AskFloorPriceSubmitModel>() {

                            @Override
                            public void onResponse(
                                    Call<AskFloorPriceSubmitModel> call,
                                    Response<AskFloorPriceSubmitModel> response) {
                                if (AskFloorPriceNewActivity.this == null) {
                                    return;
                                }
                                // The loading dialog opened on confirm is hidden for every reply,
                                // including one without a body.
                                dismissLoadingDialog();

                                JsonBaseResult model = response.body();
                                if (model == null) {
                                    return;
                                }
                                if (model.getCode() == 1) {
                                    dialog.closeDialog();
                                    if (response.body() != null && response.body().data != null) {
                                        String src = "";
                                        String state = "";
                                        String title = "";
                                        String from = response.body().data.from_tips;
                                        // Source, state and title are taken from the iframe only
                                        // when the reply includes one.
                                        if (response.body().data.iframe != null) {
                                            src = response.body().data.iframe.src;
                                            state = response.body().data.iframe.state;
                                            title = response.body().data.iframe.title;
                                        }
                                        jumpToContainer(state, title, src, from, response.body().data.jump_type, response.body().data.content);
                                    }
                                } else {
                                    Toast.makeText(
                                            AskFloorPriceNewActivity.this,
                                            model.getMsg(), Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }

                            @Override
                            public void onFailure(
                                    Call<AskFloorPriceSubmitModel> call,
                                    Throwable t) {
                                if (AskFloorPriceNewActivity.this == null) {
                                    return;
                                }
                                dismissLoadingDialog();
                                Toast.makeText(AskFloorPriceNewActivity.this,
                                        "", Toast.LENGTH_SHORT)
                                        .show();

                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Reads the trimmed name and rebuilds selectedDealers from the checked dealer models. It then
     * serializes them as DealerSubmitModel entries into dealerIds; with no checked dealer, Gson
     * writes an empty JSON array.
     */
    private boolean collectSelectedDealers() {
        userName = nameInput.getText().toString().trim();
        selectedDealers.clear();

        List<DealerSubmitModel> dealerSubmitModels = new ArrayList<>();

        // Models are rebuilt from the rows currently shown, so rows that toDealerModels drops are
        // never submitted.
        List<DealerModel> dealerModels = toDealerModels(dealerItems);
        for (int i = 0; i < dealerModels.size(); i++) {
            DealerModel dealer = dealerModels.get(i);
            if (dealer.isChecked()) {
                dealerSubmitModels.add(new DealerSubmitModel(dealer));
                selectedDealers.add(dealer);
            }
        }
        dealerIds = GsonHelper.getGson().toJson(dealerSubmitModels);

        return true;
    }

    /**
     * Asks the server to start a session from a config URL, falling back to a fixed page when the
     * config value is empty. Code 1 sets sessionStarted; any other code or a failure adds to
     * failCount. Since enqueue returns before the reply, the check at the end reads the count left
     * by earlier attempts. The call from onCreate sees 0, while a tap after one failed attempt
     * sees 1 and submits straight away.
     */
    private void startSession() {
        String n = com.dratetia.support.config.ConfigManager.getInstance().getString("baojia_interesting_url");
        if (!sessionStarted) {
            if (TextUtils.isEmpty(n)) {
                n = "v1-session-start.html";
            }
            service.fetchUrl(n).enqueue(new Callback<JsonBaseResult>() {
                @Override
                public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                    if (response.body() != null && response.body().getCode() == 1) {
                        sessionStarted = true;
                    } else {
                        failCount++;
                    }
                }

                @Override
                public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                    failCount++;
                    sessionStarted = false;
                }
            });
            if (failCount >= 1) {
                submit();
            }
        }
    }

    /**
     * Turns list items into dealer models stamped with the current car and city IDs. Any item
     * whose conversion or ID parsing throws is skipped, so a non-numeric carId or cityId yields no
     * dealers at all. The list must not be null.
     */
    private List<DealerModel> toDealerModels(List<YiCheDealerList> list) {
        List<DealerModel> dealers = new ArrayList<>();
        for (YiCheDealerList item : list) {
            DealerModel temp = null;
            try {
                temp = item.getDealerModel();
                temp.setCarID(Long.valueOf(carId));
                temp.setCityID(Integer.valueOf(cityId));
                dealers.add(temp);
            } catch (Exception e) {
            }
        }
        return dealers;
    }


    /**
     * 保存渠道
     */
    private void saveChannel(JsonDealerAllList.ChechInfoBean checkInfo) {
        // Order type 2 keeps no channel.
        if (orderType == 2) {
            return;
        }

        // 仅在来源渠道是查询违章时保存
        if (!AppType.QueryViolations.toString().equals(
                AppGlobals.getInstance().getAppType()))
            return;
        if (TextUtils.isEmpty(AppGlobals.channelParam)) {
            AppGlobals.channelParam = "";
        }
        // checkInfo must be non-null here. The channel ID and picture are kept only for the
        // QueryViolations app type.
        this.channelId = checkInfo.channel_id;
        this.channelPicture = checkInfo.channel_picture;
    }

    private String channelPicture;

    /**
     * Sends the order with every form value. Launch types 1000–1004 get a composed car name and
     * full handling of the reply. Other types only finish the screen 600 ms after success, or show
     * a toast.
     */
    private void submitOrder() {
        showLoadingDialog();
        boolean isUsed = type == 1000
                || type == 1002
                || type == 1003
                || type == 1004;
        String clientCarName;
        // For those types the car name joins the series alias, the model year and the car name,
        // and a missing alias or year adds nothing.
        if (isUsed) {
            if (carType != null) {
                CarSeriesModel carSeries = carType.getSerial();
                CarMarketAttributeModel temp3 = carType.getMarket_attribute();
                clientCarName = (carSeries == null ? "" : carSeries.getAliasName())
                        + (temp3 == null ? "" : temp3.getYear())
                        + ""
                        + carType.getCar_name();
            } else {
                clientCarName = "";
            }
        } else {
            if (carType != null) {
                clientCarName = carType.getCar_name();
            } else {
                clientCarName = "";
            }
        }

        com.dratetia.support.cldata.RequestParams params = new com.dratetia.support.cldata.RequestParams();
        // The from parameter is added only when SourceTracker holds a matching source.
        if (SourceTracker.getInstance().hasSource("")) {
            String fromParams = SourceTracker.getInstance().getSource("").getFrom();

            params.put("from", fromParams);
        }
        params.put("carid", carId);
        params.put("carname", clientCarName);
        params.put("locationid", cityId);
        params.put("location", cityName);
        params.put("name", userName);
        params.put("mobile", phone);
        params.put("dealerids", dealerIds);
        params.put("ordertypeid", orderType + "");

        params.put("tooltype", "carprice");

        params.put("", sex + "");

        // 设置request参数，用于统计用
        params.put("refparams", new Gson().toJson(route));

        // The SMS code is sent only after a 1010 reply has revealed its field.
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

        // is_agree is sent only when the privacy row is shown, which happens when the dealer
        // response carried privacy content.
        if (privacyLayout.getVisibility() == View.VISIBLE) {
            params.put("is_agree", privacyCheckBox.isChecked() ? "1" : "0");
        }

        service.submitLowPrice(params).enqueue(new Callback<AskFloorPriceSubmitModel>() {

            @Override
            public void onResponse(Call<AskFloorPriceSubmitModel> call,
                          Response<AskFloorPriceSubmitModel> response) {
                if (isActivityDead()) return;
                dismissLoadingDialog();
                // Reply codes: 1 succeeds, 1010 asks for an SMS code and -10 opens the code
                // dialog. Anything else shows the server message when one exists.
                if (isUsed) {
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        // 上报云蝎事件
                        service.pushEvent(new Gson().toJson(route)).enqueue(new Callback<JsonBaseResult>() {
                            @Override
                            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {

                            }

                            @Override
                            public void onFailure(Call<JsonBaseResult> call, Throwable t) {

                            }
                        });
                        // Posts a Selection event so EventBus subscribers learn an order was sent.
                        // The -10 branch posts the same event.
                        EventBus.getDefault().post(new Selection(true, 1));
                        if (response.body() != null && response.body().data != null) {
                            AskFloorPriceSubmitModel.SubmitResultInfo info = response.body().data;
                            String src = "";
                            String state = "";
                            String title = "";
                            String from = info.from_tips;
                            if (info.iframe != null) {
                                src = info.iframe.src;
                                state = info.iframe.state;
                                title = info.iframe.title;
                            }
                            // Opens the result container and closes this screen.
                            jumpToContainer(state, title, src, from, info.jump_type, info.content);
                        }
                    } else if (response != null && response.body() != null && response.body().getCode() == 1010) {
                        // The user fills in the code and taps submit again, which now sends
                        // sms_code.
                        showSmsCodeInput();
                        ToastUtils.show(mContext, response.body().getMsg());
                    } else if (response != null && response.body() != null && response.body().getCode() == -10) {
                        showCaptchaDialog();
                        EventBus.getDefault().post(new Selection(true, 1));
                    } else {
                        if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                            EventTracker.logEventValue(AskFloorPriceNewActivity.this, "", response.body().getMsg());
                            ToastUtils.show(mContext, response.body().getMsg());
                        }
                    }
                } else {
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        // The 600 ms delayed finish uses a fresh Handler, not the field one, so
                        // onDestroy does not remove it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 600);

                    } else {
                        ToastUtils.show(mContext, "");
                    }
                }

            }

            @Override
            public void onFailure(Call<AskFloorPriceSubmitModel> call, Throwable t) {
                // After a network failure only a toast shows. The form stays filled so the user
                // can submit again.
                if (isActivityDead()) return;
                dismissLoadingDialog();
                ToastUtils.show(mContext, "");
            }
        });
    }


    /**
     * Order matters here. The car and city are resolved before loadDealers uses them, and the
     * views are built before its callback binds them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_ask_new_floor_price);
        EventBus.getDefault().register(this);
        imageLoader = Glide.with(this);
        handler = new Handler();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The config value sets how many dealers start checked. A value with non-digits leaves the
        // count at 0. An exception, such as a null value or a number too large for int, sets it to
        // 3.
        try {
            String temp = com.dratetia.support.config.ConfigManager.getInstance().getString("baojia_random_dealer_count");
            if (TextUtils.isDigitsOnly(temp))
                randomDealerCount = Integer.parseInt(temp);
        } catch (Exception ignore) {
            randomDealerCount = 3;
        }
        // The session request goes out early so sessionStarted can be set before the first submit
        // tap.
        startSession();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(R.string.bj_submiting);

        dealerDb = new CollectionDao(this);

        carId = getIntent().getStringExtra("extra_carid");
        // When the extras are absent, the launch type defaults to 1000 and the order type to 1.
        type = getIntent().getIntExtra("extra_type", 1000);
        orderType = getIntent().getIntExtra("extra_order_type", 1);

        referer = getIntent().getStringExtra("refer");
        position = getIntent().getIntExtra("pos", 0);
        fromString = getIntent().getStringExtra("extra_string_from");
        sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
        if (type == 1000
                || type == 1002
                || type == 1003
                || type == 1004) {
            // Type 1003 takes its city from the intent. The other types in this group use the city
            // saved in onPause, and fall back to the global city when either part is empty.
            if (type == 1003) {
                cityId = getIntent().getStringExtra("extra_cityid");
                cityName = getIntent().getStringExtra("extra_cityname");
            } else {
                cityId = LoginGuard.getString(this, "yiche_order_cityid", "");
                cityName = LoginGuard.getString(this, "yiche_order_cityname", "");
            }
            if (TextUtils.isEmpty(cityId)
                    || TextUtils.isEmpty(cityName)) {
                if (AppGlobals.city != null) {
                    cityId = AppGlobals.city.getCityId();
                    cityName = AppGlobals.city.getCityName();
                }
            }

            // Type 1004 without a car ID reuses the one saved by jumpToContainer after an earlier
            // order.
            if (type == 1004 && TextUtils.isEmpty(carId)) {
                carId = AskPriceCarTypePrefs.getCarTypeId();
            }
        } else {
            // Other launch types come with dealer IDs and a city fixed by the caller. initViews
            // hides their city row.
            dealerIds = getIntent().getStringExtra("extra_dealerid");
            cityId = getIntent().getStringExtra("extra_cityid");
            cityName = getIntent().getStringExtra("extra_cityname");
        }

        initToolbar();
        initViews();
        bindCityClick();
        loadDealers();
        setSubmitEnabled(false);
        hideKeyBoard();

        // The ViewModel outlives configuration changes, and observeSmsResult ties its updates to
        // this activity's lifecycle.
        smsViewModel = ViewModelProviders.of(this).get(SendSmsViewModel.class);
        observeSmsResult();
    }

    @Override
    protected void onDestroy() {
        hideKeyBoard();
        // Drops pending countdown ticks so none touch the views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets the title from the order type, with type 1004 overriding it. It also adds an
     * always-shown text action whose tap behaves like the submit button.
     */
    private void initToolbar() {

        if (orderType == 2)
            setTitle(R.string.bj_reservation_drive);
        else
            setTitle(R.string.bj_ask_lowest_price);

        if (type == 1004) {
            setTitle("");
        }
        // The click listener goes on the custom action view, since that view receives the taps for
        // this menu item.
        MenuItem item = toolbar.getMenu().add(0, 1, 0, "");
        item.setActionView(new ClTextMenuItemProvider(this).onCreateActionView(item));
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuTintUtils.tint(item,
                getResources().getColor(R.color.clTextColorActionMenu));

        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.logEventValue(AskFloorPriceNewActivity.this, "", "");
                    if (sessionStarted) {
                        submit();
                    } else {
                        startSession();
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Navigation taps log an event and go through onBackPressed, so the collection tip also
        // shows for the toolbar arrow. The listener is set again on every start.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEventValue(AskFloorPriceNewActivity.this, "", "");
                onBackPressed();
            }
        });
    }

    /**
     * Inflates the form header, looks up its views, sets up the list adapter and pre-fills name
     * and phone. It also wires the focus, text and toggle listeners. The header is handed to
     * HeadViewProvider, so the form scrolls as the first row of the list.
     */
    private void initViews() {

        headView = LayoutInflater.from(this).inflate(
                R.layout.bj_widget_ask_new_floor_price_head, null);
        // The row matches the parent's width and wraps its content's height (-1 and -2).
        headView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        carListButton = headView
                .findViewById(R.id.carlist_btn);
        arrowView = headView
                .findViewById(R.id.arrow);
        cityLayout = (LinearLayout) headView
                .findViewById(R.id.city_layout);
        carDescView = (TextView) headView
                .findViewById(R.id.desc);
        submitButton = (TextView) headView
                .findViewById(R.id.ask_price_submit_button);
        warnTipView = (TextView) headView
                .findViewById(R.id.tv_warn_tip);
        privacyDocView = (TextView) headView.findViewById(R.id.tv_tip);
        nameLabel = (TextView) headView
                .findViewById(R.id.tv_name);
        phoneLabel = (TextView) headView
                .findViewById(R.id.tv_phone);
        nameDivider = headView
                .findViewById(R.id.name_divider);
        phoneDivider = headView
                .findViewById(R.id.phone_divider);

        loanItem = (LinearLayout) headView.findViewById(R.id.ll_loan_item);
        loanTitleView = (TextView) headView.findViewById(R.id.tv_loan_title);
        loanSubtitleView = (TextView) headView.findViewById(R.id.tv_loan_subtitle);

        buyCarItem = (LinearLayout) headView.findViewById(R.id.ll_buycar_item);
        buyCarTitle = (TextView) headView.findViewById(R.id.tv_buycar_title);
        buyCarSubtitle = (TextView) headView.findViewById(R.id.tv_buycar_subtitle);
        buyCarSwitch = (SwitchCompat) headView.findViewById(R.id.sc_buycar_view);
        privacyCheckBox = (CheckBox) headView.findViewById(R.id.car_evaluation_checkBox);
        privacyText = (TextView) headView.findViewById(R.id.car_evaluation_title);
        privacyLayout = (LinearLayout) headView.findViewById(R.id.ll_privacy);
        privacyDivider = headView.findViewById(R.id.divider_privacy);
        loanSwitch = (CLSwitch) headView.findViewById(R.id.sc_view);

        smsCodeLayout = headView.findViewById(R.id.ll_sms_code);
        smsDivider = headView.findViewById(R.id.sms_divider);
        smsCodeInput = (EditText) headView.findViewById(R.id.uverify);
        getSmsButton = (TextView) headView.findViewById(R.id.tv_get_sms);
        nameInput = (EditText) headView
                .findViewById(R.id.uname);
        genderSelectView = (ManOrWomenSelectView) headView
                .findViewById(R.id.wm_view);
        phoneInput = (EditText) headView
                .findViewById(R.id.uphone);
        cityView = (TextView) headView
                .findViewById(R.id.ucity);
        carNameView = (TextView) headView
                .findViewById(R.id.car_name);
        carImage = (RoundedImageView) headView
                .findViewById(R.id.car_img);

        loanItem.setOnClickListener(this);
        buyCarItem.setOnClickListener(this);

        // Only launch types 1000–1004 may change the city.
        if (type == 1000
                || type == 1002
                || type == 1003
                || type == 1004) {
            cityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(this);
        // The loading view and the list live in the activity layout, not in the header.
        loadingView = findViewById(R.id.bj_loading_view);

        mListView = (RecyclerView) findViewById(R.id.mListView);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mListView.setLayoutManager(manager);
        adapter = new SimpleMultiAdapter();
        // Each row class used by refreshDealerList needs a provider registered here.
        adapter.register(YiCheDealerList.class, new DealerViewProvider());
        adapter.register(HeadViewProvider.Item.class, new HeadViewProvider(headView));
        adapter.register(BottomLogoViewProvider.LogoItem.class, new BottomLogoViewProvider());
        adapter.register(NearlyDealerViewProvider.Item.class, new NearlyDealerViewProvider());
        adapter.register(CarTypeModelNew.class, new AskTypeCarViewProvider());
        adapter.register(NoDealerAndTypeProvider.Item.class, new NoDealerAndTypeProvider());
        adapter.register(NoDealerViewProvider.Item.class, new NoDealerViewProvider());
        mListView.setAdapter(adapter);

        // The name and phone saved in onPause are the fallback. When no phone was saved, the
        // logged-in user's phone is used if the courier client is set.
        String tempUName = LoginGuard.getString(this, "yiche_order_uname", "");
        String tempUPhone = LoginGuard.getString(this, "yiche_order_uphone", "");
        if (TextUtils.isEmpty(tempUPhone)) {
            AppCourierClient courierClient = UrlRouter.courierClient;
            if (courierClient != null) {
                tempUPhone = courierClient.getLoginUserPhone(this);
            }
        }
        final String savedName = tempUName;
        final String savedPhone = tempUPhone;
        // The user-center loader is asked for phone and name, and its values take priority over
        // the saved ones. Either source fills a field only while it is still empty, so typed text
        // is kept.
        userDataLoader = BjUserCenterDataLoader.with(this);
        userDataLoader.addKey("phone");
        userDataLoader.addKey("name");
        userDataLoader.setCallback(new BjUserCenterDataLoader.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Map<String, String> results) {
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    if (results.get("name") != null) {
                        nameInput.setText(results.get("name"));
                    } else {
                        if (!TextUtils.isEmpty(savedName)) {
                            nameInput.setText(savedName);
                        }
                    }
                }
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    if (results.get("phone") != null) {
                        // setText triggers the phone watcher, which copies the masked text into
                        // phone, so phone is set to the raw number right after.
                        phoneInput.setText(PhoneFormatter.mask(results.get("phone")));
                        phone = results.get("phone");
                    } else {
                        if (!TextUtils.isEmpty(savedPhone)) {
                            phoneInput.setText(PhoneFormatter.mask(savedPhone));
                            // As above, the raw saved number replaces the masked text the watcher
                            // just stored.
                            phone = savedPhone;
                        }
                    }
                }
            }

            @Override
            public void onError(@Nullable Throwable e, @Nullable String message) {
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(savedName)) {
                        nameInput.setText(savedName);
                    }
                }
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(savedPhone)) {
                        phoneInput.setText(PhoneFormatter.mask(savedPhone));
                        // As above, the raw saved number replaces the masked text the watcher just
                        // stored.
                        phone = savedPhone;
                    }
                }
            }
        });
        userDataLoader.execute("askprice");

        carListButton
                .setBackgroundResource(R.drawable.bj_selector_shape_list_item_white);
        arrowView.setVisibility(View.VISIBLE);
        carListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The car row opens the type picker only after car details with a series have
                // loaded.
                if (carType != null && carType.getSerial() != null) {
                    EventTracker.logEventValue(view.getContext(), "", "");
                    SelectCarTypeActivity.start(AskFloorPriceNewActivity.this, carType.getSerial(), "0");
                }
            }
        });
        cityView.setText(cityName);

        // Focus enlarges the name label and input from 16 to 19 and colors the divider red. Losing
        // focus restores both.
        nameInput.setOnFocusChangeListener((view, b) -> {
            if (b) {
                showKeyBoard(nameInput);
                genderSelectView.setBigTypeView(true);
                nameLabel.setTextSize(19);
                nameInput.setTextSize(19);
                nameDivider.setBackgroundResource(R.color.bj_red);
                EventTracker.logEventValue(this, "", "");
            } else {
                genderSelectView.setBigTypeView(false);
                nameLabel.setTextSize(16);
                nameInput.setTextSize(16);
                nameDivider.setBackgroundResource(R.color.bj_divider);
            }
        });

        // Same focus styling as the name row, also applied to the warning text below the phone.
        phoneInput.setOnFocusChangeListener((view, b) -> {
            if (b) {
                showKeyBoard(phoneInput);
                phoneLabel.setTextSize(19);
                phoneInput.setTextSize(19);
                warnTipView.setTextSize(19);
                phoneDivider.setBackgroundResource(R.color.bj_red);
                EventTracker.logEventValue(this, "", "");
            } else {
                phoneLabel.setTextSize(16);
                phoneInput.setTextSize(16);
                warnTipView.setTextSize(16);
                phoneDivider.setBackgroundResource(R.color.bj_divider);
            }
        });


        // Keeps phone in step with the input and hides the warning once something is typed.
        phoneInput.addTextChangedListener(new TextWatcher() {

            String lastText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 修改掩码显示的号码时清空输入
                if (lastText.contains("*")) {
                    // Any edit of a masked number clears the whole field, so the user types the
                    // full number again. For example, deleting one digit of a number shown with
                    // asterisks empties it.
                    phoneInput.setText("");
                    return;
                }
                // phone follows the raw input text for every edit that is not of a masked number.
                phone = s.toString();
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    return;
                }
                if (warnTipView != null && warnTipView.getVisibility() == View.VISIBLE) {
                    warnTipView.setVisibility(View.GONE);
                }
                phoneInput.setHint("输入您的手机号码");
            }
        });


        // Stores the gender choice that submitOrder sends with the order.
        genderSelectView.setSexListener(sex -> {
            this.sex = sex;
            if (sex == 1) {
                EventTracker.logEventValue(this, "", "");
            } else {
                EventTracker.logEventValue(this, "", "");
            }
        });

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    EventTracker.logEventValue(AskFloorPriceNewActivity.this, "", "");
                }
            }
        });

    }

    /**
     * Opens the result container with the car, city, user and server-provided page data, then
     * closes this screen. Order type 2 maps to container type 3 and any other to 1. Type 1004
     * saves carId so the next launch without a car reuses it. carType must be loaded, since its
     * series and name are read.
     */
    private void jumpToContainer(String state, String title, String src, String fromTips, String jumpType, String tips) {
        int orderType = 1;
        if (this.orderType == 2) {
            orderType = 3;
        }
        if (type == 1004) {
            AskPriceCarTypePrefs.saveCarTypeId(carId);
        }
        String carIcon = "";
        String carName = "";
        String carYear = "";
        CarSeriesModel series = carType.getSerial();
        CarTypeModelNew details = carType;
        String carTypeName = details.getCar_name();
        if (series != null) {
            carIcon = series.getPicture();
        }
        if (series != null && !TextUtils.isEmpty(series.getAliasName())) {
            carName = series.getAliasName();
        }
        CarMarketAttributeModel temp3 = details.getMarket_attribute();
        if (temp3 != null) {
            carYear = temp3.getYear();
        }
        BaojiaContainerActivity.start(this, orderType, carId, carPrice, cityId, cityName, userName, phone, position + "",
                referer, sourceFlag, state, title, src, fromTips, jumpType, carName, carIcon, tips);
        finish();
    }

    private RoundedImageView carImage;


    /**
     * EventBus handler for a picked car. A non-empty, different car ID reloads dealers and sets
     * the global refresh flag; the same car changes nothing.
     */
    @Subscribe
    public void onEventCarSelected(CarSummary carSelectedEvent) {
        String selectCarId = carSelectedEvent.carId;
        if (!TextUtils.isEmpty(selectCarId) && !selectCarId.equals(carId)) {
            carId = selectCarId;
            loadDealers();
            AppGlobals.needRefresh = true;
        }
    }

    /**
     * Saves name, raw phone and city each time the screen pauses, so onCreate and initViews can
     * pre-fill them next time. Each value is saved only when its field is non-empty.
     */
    @Override
    protected void onPause() {
        // 暂存动作
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {

            LoginGuard.putString(this, "yiche_order_uname", nameInput.getText()
                    .toString());
        }
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {

            LoginGuard.putString(this, "yiche_order_uphone", phone);
        }
        if (!TextUtils.isEmpty(cityId)
                && !TextUtils.isEmpty(cityName)) {

            LoginGuard.putString(this, "yiche_order_cityid", cityId);
            LoginGuard.putString(this, "yiche_order_cityname", cityName);
        }
        super.onPause();
    }

    /**
     * Shows the loan row when the response has loan info. It also turns the privacy document text
     * into a link to its target URL.
     */
    private void bindLoanInfo(JsonDealerAllList model) {
        if (model != null && model.data != null && model.data.loanInfo != null) {
            loanItem.setVisibility(View.VISIBLE);
            JsonDealerAllList.LoanTipInfo info = model.data.loanInfo;
            loanTitleView.setText(info.title);
            loanSubtitleView.setText(Html.fromHtml(info.subTitle));
        }
        if (model != null && model.data != null && model.data.privacyagreementdoc != null) {
            if (model.data.privacyagreementdoc.param != null) {
                // Html.fromHtml renders the document text; a tap opens target_url through
                // UrlRouter.
                privacyDocView.setText(Html.fromHtml(model.data.privacyagreementdoc.param));
                privacyDocView.setOnClickListener(view -> UrlRouter.open(view.getContext(), model.data.privacyagreementdoc.target_url, null));
            }
        }
    }

    /**
     * Skips the agreement when this phone number has already accepted it. Otherwise it fetches the
     * agreement: it shows the dialog when both title and content exist, and submits directly when
     * they do not. A missing body or failed request ends the flow without submitting.
     */
    private void requestPrivacyAgreement() {

        if (AskPricePhonePrefs.containsPhone(phone)) {
            submitOrder();
        } else {
            com.dratetia.support.cldata.DataFactory.a(BaojiaService.class)
                    .getPrivacyAgreement()
                    .enqueue(new Callback<JsonGlobalResult<PrivacyAgreementModel>>() {
                        @Override
                        public void onResponse(Call<JsonGlobalResult<PrivacyAgreementModel>> call, Response<JsonGlobalResult<PrivacyAgreementModel>> response) {
                            if (ActivityUtils.isActivityFinished(AskFloorPriceNewActivity.this)) {
                                return;
                            }
                            JsonGlobalResult<PrivacyAgreementModel> result = response.body();
                            if (result != null) {
                                if (result.data != null
                                        && !TextUtils.isEmpty(result.data.getTitle())
                                        && !TextUtils.isEmpty(result.data.getContent())) {
                                    showPrivacyDialog(result.data);
                                } else {
                                    submitOrder();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonGlobalResult<PrivacyAgreementModel>> call, Throwable t) {
                            if (ActivityUtils.isActivityFinished(AskFloorPriceNewActivity.this)) {
                                return;
                            }
                        }
                    });
        }

    }

    /**
     * Shows the agreement dialog. Accepting records the phone so later orders skip the dialog,
     * then submits.
     */
    private void showPrivacyDialog(PrivacyAgreementModel result) {
        Bundle bundle = new Bundle();
        bundle.putString("protocol_title", result.getTitle());
        bundle.putString("protocol_content_text", result.getContent());
        CLPrivacyAgreementDialog.c.a(this, bundle, (dialogInterface, which) -> {
            //submit
            AskPricePhonePrefs.appendPhone(phone);
            submitOrder();

            EventTracker.logEventValue(this, "", "");
        }, (dialogInterface, which) -> {
            //cancel
            EventTracker.logEventValue(this, "", "");
        });
    }

    /**
     * Shows the privacy row only when the response carries content, and the box starts checked
     * when is_selected is 1. Each link in the HTML content is swapped for one that opens the
     * in-app browser through CourierManager and draws without an underline. The new span keeps the
     * old start, end and flags.
     */
    private void bindPrivacyCheck(JsonDealerAllList.PrivacyCheckModel privacyCheck) {
        if (privacyCheck != null && privacyCheck.content != null) {
            privacyLayout.setVisibility(View.VISIBLE);
            privacyDivider.setVisibility(View.VISIBLE);
            if (TextUtils.equals(privacyCheck.is_selected, "1")) {
                privacyCheckBox.setChecked(true);
            } else {
                privacyCheckBox.setChecked(false);
            }
            // 富文本
            Spannable spanText = (Spannable) Html.fromHtml(privacyCheck.content);
            // All URL spans in the text are collected before any is replaced, so the loop never
            // sees the new spans.
            URLSpan[] urlSpans = spanText.getSpans(0, spanText.length(), URLSpan.class);
            for (URLSpan span : urlSpans) {
                URLSpan newUrlSpan = new URLSpan(span.getURL()){
                    @Override
                    public void onClick(@NonNull View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_type", 1);
                        bundle.putString("news_url", getURL());
                        CourierManager courier = CourierManager.getInstance();
                        Context widgetContext = widget.getContext();
                        CourierRequest.Builder builder = new CourierRequest.Builder();
                        builder.module("main");
                        builder.path("browser");
                        builder.extras(bundle);
                        courier.open(widgetContext, builder.build());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor(""));
                        ds.setUnderlineText(false);
                    }
                };
                spanText.setSpan(newUrlSpan, spanText.getSpanStart(span),
                        spanText.getSpanEnd(span), spanText.getSpanFlags(span));
                spanText.removeSpan(span);
            }
            privacyText.setText(spanText);
            // LinkMovementMethod lets the replaced spans receive taps.
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Builder for the user-center data request started in initViews.
     */
    private BjUserCenterDataLoader.Builder userDataLoader;
}
