/*
 * Works out what buying a car costs, either paid in full or on a loan, from a car's price, seat
 * count and displacement plus a chosen set of insurance covers. initData takes the car from the
 * Intent as a model object, or fetches it by id through CarTypeApi, loads those figures into one
 * ExpenseCalculator and fills the views. That calculator is the state every later handler changes
 * before calling updateTotals. Clicks pick an insurance package, cover limits in single-choice
 * dialogs, a down-payment ratio or a repayment term, and checkbox changes add or remove insurance
 * types while disabling dependent boxes. A "cat_type_selected" broadcast reloads the car under a
 * new id.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.CarTypeApi;
import calculator.ExpenseCalculator;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import navigation.CarInfoNavigator;

import java.text.DecimalFormat;
import java.util.HashSet;

/**
 * Registers itself as the checked-change listener of every insurance box. Views also pass `this`
 * to setOnClickListener, which compiles only because BaseActivity supplies the click-listener
 * type, so onClick below receives every tab, row, package and loan-option tap.
 */
public class CarExpenseCalculatorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Opens the screen with only a car id. No "nakedPrice" or "loan" extra is set, so initData
     * leaves the price field alone and does not switch to the loan tab.
     */
    public static void start(Context context, String carTypeId) {
        Intent intent = new Intent(context, CarExpenseCalculatorActivity.class);
        intent.putExtra("carModelId", carTypeId);
        context.startActivity(intent);
    }

    /**
     * From the purchase-cost calculator: the picked car's id (empty when none), the price typed
     * there (null when none) and whether it opens on the loan tab.
     */
    public static void start(Context context, String carTypeId, Integer nakedPrice, boolean loan) {
        Intent intent = new Intent(context, CarExpenseCalculatorActivity.class);
        intent.putExtra("carModelId", carTypeId);
        // Intent has no Integer overload, so this goes through putExtra(String, Serializable). A
        // null price is stored as a null value under the key, and initData reads it back with
        // getSerializableExtra.
        intent.putExtra("nakedPrice", nakedPrice);
        intent.putExtra("loan", loan);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_activity_car_expense_calculator;
    }

    @Override
    protected void initData() {
        // The id comes first. The parcelable "carTypeModel" extra is read only when the id is
        // empty, so a passed id always leads to a fetch through loadCarType rather than using a
        // model object.
        carModelId = getIntent().getStringExtra("carModelId");
        if (TextUtils.isEmpty(carModelId)) {
            carType = getIntent().getParcelableExtra("carTypeModel");
            // finish() only asks the activity to close. The statements below still run in this
            // call, so the later steps must cope with a null carType and an empty id.
            if (carType == null && getIntent().getSerializableExtra("nakedPrice") == null) {
                finish();
            }
        }

        // The title tabs and bindViews must run before anything writes a view. updateTotals,
        // updateTaxFees and updateInsuranceFees all dereference the fields these two methods fill.
        initTitleTabs();
        bindViews();

        // The arrays are loaded before the carType block because that block can read
        // scratchOptions[1].
        loadQuotaArrays();

        // The calculator must exist before the update methods run, since every figure they show is
        // read from it.
        expenseCalculator = new ExpenseCalculator();
        // Without a model object, the car is fetched by carModelId. The CarTypeCallback is given
        // this activity, and the result is handled there.
        if (carType == null) {
            loadCarType();
        } else {
            // Every parse runs before any calculator setter is called. If the price, seat count or
            // exhaust string fails to parse, the calculator keeps its defaults and no figures are
            // drawn in this call.
            try {
                // All parsing comes first, so a malformed price, seat count or exhaust value skips
                // the whole calculator setup. The exception is logged.
                this.nakedPrice = Integer.parseInt(carType.getOfficial_refer_price());
                this.seatCount = Integer.parseInt(carType.getSeat_nums());
                this.displacement = Float.parseFloat(carType.getExhaust());
                this.carModelName = carType.getSeries_name() + carType.getFull_name();

                priceFormatter.setGroupingSize(3);

                // The null check comes before the comparison because comparing a null boxed value
                // with 2 would throw while unboxing. A right type of 2 preselects the second
                // scratch option: false maps to dialog row 1 in onClick, and the quota text shows
                // scratchOptions[1].
                if (carType.getRight_type() != null && carType.getRight_type() == 2) {
                    scratchSelected = false;
                    scratchQuotaView.setText(scratchOptions[1]);
                }

                expenseCalculator.setNakedPrice(nakedPrice);
                expenseCalculator.setSeatCount(seatCount);
                // The flag follows the seat count here, for example 5 seats gives true and 7 seats
                // gives false.
                expenseCalculator.setAtMostSixSeats(seatCount <= 6);
                expenseCalculator.setDisplacement(displacement);

                // All three refreshes read the same calculator state set just above: first the
                // totals and loan figures, then the four taxes and fees, then the price shown
                // beside each insurance box.
                updateTotals();
                updateTaxFees();
                updateInsuranceFees();

            } catch (Exception e) {
                Log.e("CarExpenseCalculator", "Could not set up the calculator for the passed car model", e);
            }
        }

        // The car list is requested on every path through initData, whether the car came as an
        // object or as an id.
        loadCarTypeList();

        // The five entries are read by index, in this order: third-party, scratch, self-ignition,
        // driver and passenger quota texts. The array must hold at least five items.
        String[] defConfig = getResources().getStringArray(R.array.m_ct_default_config);
        thirdPartyQuotaView.setText(defConfig[0]);
        if (scratchSelected == null) {
            scratchQuotaView.setText(defConfig[1]);
        }
        selfIgnitionQuotaView.setText(defConfig[2]);
        driverQuotaView.setText(defConfig[3]);
        passengerQuotaView.setText(defConfig[4]);

        // The cast holds because start() stores an Integer. The result is null when the extra is
        // missing or was passed as null, and in that case the input keeps whatever text it already
        // has.
        Integer typedPrice = (Integer) getIntent().getSerializableExtra("nakedPrice");
        if (typedPrice != null) {
            // setText runs through the NakedPriceWatcher attached in bindViews, just like typed
            // input.
            nakedPriceInput.setText(String.valueOf(typedPrice));
        }
        // performClick routes through onClick exactly as a tap would. That shows the loan layouts
        // and calls updateTotals with the default 30% ratio and 36-month term.
        if (getIntent().getBooleanExtra("loan", false)) {
            loanButton.performClick();
        }
    }

    @Override
    protected boolean addFilterActions(IntentFilter filter) {
        // This is the only action added to the filter, so onReceiveBroadcast below handles only
        // this action.
        filter.addAction("cat_type_selected");
        return true;
    }

    @Override
    protected void onReceiveBroadcast(Intent intent) {
        // The new id replaces carModelId before loadCarType runs, because loadCarType reads that
        // field. The progress view is made visible here, before the request starts.
        carModelId = intent.getStringExtra("car_type_id");
        loadingProgressView.setVisibility(View.VISIBLE);
        loadCarType();
    }

    private void initTitleTabs() {
        initBaseTitle();
        // The toolbar is passed so the inflater has a parent, but attachToRoot is false. The view
        // joins the toolbar only through addCustomView, with the centred wrap-content params set
        // just before.
        View tabView = LayoutInflater.from(this).inflate(R.layout.m_ct_activity_title_tab_switch, toolbar, false);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        tabView.setLayoutParams(layoutParams);
        toolbar.addCustomView(tabView);
        // Both payment-mode buttons send their taps to onClick. There they switch which layouts
        // are visible, and the loan button also recomputes the totals.
        wholePriceButton = (RadioButton) findViewById(R.id.radiobutton_buy_car_pay_whole_price);
        wholePriceButton.setOnClickListener(this);
        loanButton = (RadioButton) findViewById(R.id.radiobutton_buy_car_with_loan);
        loanButton.setOnClickListener(this);
    }

    /**
     * Looks up every view used by the update methods and wires the clicks and checks to this
     * activity. Each insurance box is also added to insuranceCheckBoxes, the set that the package
     * presets in onClick loop over.
     */
    private void bindViews() {
        wholePriceLayout = (LinearLayout) findViewById(R.id.linearlayout_buy_car_whole_price_total_expense);
        totalExpenseView = (TextView) findViewById(R.id.textview_total_expense);
        nakedPriceView = (TextView) findViewById(R.id.textview_naked_car_price);
        requiredExpenseView = (TextView) findViewById(R.id.textview_required_expense);
        businessInsuranceView = (TextView) findViewById(R.id.textview_business_insurance);
        carModelLayout = (LinearLayout) findViewById(R.id.linearlayout_select_car_model);
        carModelLayout.setOnClickListener(this);
        carModelDescriptionView = (TextView) findViewById(R.id.textview_car_model_description);
        nakedPriceInput = (EditText) findViewById(R.id.edittext_naked_car_price);
        // The watcher is given this activity, so price edits can reach it.
        nakedPriceInput.addTextChangedListener(new NakedPriceWatcher(this));
        totalRequiredExpenseView = (TextView) findViewById(R.id.textview_total_required_expense);
        purchaseTaxView = (TextView) findViewById(R.id.textview_gouzhishui);
        compulsoryInsuranceView = (TextView) findViewById(R.id.textview_jiaoqiangxian);
        vehicleUseTaxView = (TextView) findViewById(R.id.textview_chechuanshiyongshui);
        registrationFeeView = (TextView) findViewById(R.id.textview_shangpaifei);
        totalBusinessInsuranceView = (TextView) findViewById(R.id.textview_total_business_insurance_expense);
        basicInsuranceView = (TextView) findViewById(R.id.textview_basic_insurance);
        basicInsuranceView.setOnClickListener(this);
        economyInsuranceView = (TextView) findViewById(R.id.textview_economy_insurance);
        economyInsuranceView.setOnClickListener(this);
        wholeInsuranceView = (TextView) findViewById(R.id.textview_whole_insurance);
        // This starts the "whole" package highlighted, matching the WHOLE_INSURANCE that
        // selectedInsurance is initialised to.
        wholeInsuranceView.setSelected(true);
        wholeInsuranceView.setOnClickListener(this);
        thirdPartyLayout = (RelativeLayout) findViewById(R.id.relativelayout_di_san_zhe_ze_ren_xian);
        thirdPartyLayout.setOnClickListener(this);
        thirdPartyCheckBox = (CheckBox) findViewById(R.id.checkbox_di_san_zhe_ze_ren_xian);
        thirdPartyCheckBox.setOnCheckedChangeListener(this);
        // HashSet does not keep insertion order, so the preset loops in onClick visit the boxes in
        // an order that cannot be relied on.
        insuranceCheckBoxes.add(thirdPartyCheckBox);
        thirdPartyExpenseView = (TextView) findViewById(R.id.textview_disanzhezerenxian_expense);
        thirdPartyQuotaView = (TextView) findViewById(R.id.textview_disanzhezerenxian_selected_quota);
        vehicleDamageCheckBox = (CheckBox) findViewById(R.id.checkbox_che_liang_sun_shi_xian);
        vehicleDamageCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(vehicleDamageCheckBox);
        vehicleDamageExpenseView = (TextView) findViewById(R.id.textview_cheliangsunshixian_expense);
        noDeductibleCheckBox = (CheckBox) findViewById(R.id.checkbox_bu_ji_mian_pei_xian);
        noDeductibleCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(noDeductibleCheckBox);
        noDeductibleExpenseView = (TextView) findViewById(R.id.textview_bujimianpeiteyuexian_expense);
        theftCheckBox = (CheckBox) findViewById(R.id.checkbox_quan_che_dao_qiang_xian);
        theftCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(theftCheckBox);
        theftExpenseView = (TextView) findViewById(R.id.textview_quanchedaoqiangxian_expense);
        scratchLayout = (RelativeLayout) findViewById(R.id.relativelayout_bo_li_dan_du_po_sui_xian);
        scratchLayout.setOnClickListener(this);
        scratchCheckBox = (CheckBox) findViewById(R.id.checkbox_bo_li_dan_du_po_sui_xian);
        scratchCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(scratchCheckBox);
        scratchExpenseView = (TextView) findViewById(R.id.textview_bolidanduposuixian_expense);
        scratchQuotaView = (TextView) findViewById(R.id.textview_bolidanduposuixian_selected_quota);
        selfDamageCheckBox = (CheckBox) findViewById(R.id.checkbox_zi_ran_sun_shi_xian);
        selfDamageCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(selfDamageCheckBox);
        selfDamageExpenseView = (TextView) findViewById(R.id.textview_ziransunshixian_expense);
        fireCheckBox = (CheckBox) findViewById(R.id.checkbox_she_shui_xian);
        fireCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(fireCheckBox);
        fireExpenseView = (TextView) findViewById(R.id.textview_sheshuixian_expense);
        selfIgnitionLayout = (RelativeLayout) findViewById(R.id.relativelayout_che_shen_hua_hen_xian);
        selfIgnitionLayout.setOnClickListener(this);
        selfIgnitionCheckBox = (CheckBox) findViewById(R.id.checkbox_che_shen_hua_hen_xian);
        selfIgnitionCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(selfIgnitionCheckBox);
        selfIgnitionExpenseView = (TextView) findViewById(R.id.textview_cheshenhuahenxian_expense);
        selfIgnitionQuotaView = (TextView) findViewById(R.id.textview_cheshenhuahenxian_selected_quota);
        driverLayout = (RelativeLayout) findViewById(R.id.relativelayout_si_ji_ze_ren_xian);
        driverLayout.setOnClickListener(this);
        driverCheckBox = (CheckBox) findViewById(R.id.checkbox_si_ji_ze_ren_xian);
        driverCheckBox.setOnCheckedChangeListener(this);
        insuranceCheckBoxes.add(driverCheckBox);
        driverExpenseView = (TextView) findViewById(R.id.textview_sijizerenxian_expense);
        driverQuotaView = (TextView) findViewById(R.id.textview_sijizerenxian_selected_quota);
        passengerLayout = (RelativeLayout) findViewById(R.id.relativelayout_cheng_ke_ze_ren_xian);
        passengerLayout.setOnClickListener(this);
        passengerCheckBox = (CheckBox) findViewById(R.id.checkbox_cheng_ke_ze_ren_xian);
        insuranceCheckBoxes.add(passengerCheckBox);
        passengerCheckBox.setOnCheckedChangeListener(this);
        passengerExpenseView = (TextView) findViewById(R.id.textview_chengkezerenxian_expense);
        passengerQuotaView = (TextView) findViewById(R.id.textview_chengkezerenxian_selected_quota);
        loanLayout = (LinearLayout) findViewById(R.id.linearlayout_buy_car_with_loan_total_expense);
        downPaymentView = (TextView) findViewById(R.id.textview_downpayment);
        monthlyPaymentTitleView = (TextView) findViewById(R.id.textview_monthly_payment_title);
        monthlyPaymentView = (TextView) findViewById(R.id.textview_monthly_payment);
        interestView = (TextView) findViewById(R.id.textview_interest);
        loanTotalExpenseView = (TextView) findViewById(R.id.textview_loan_total_expense);
        loanAdLayout = (LinearLayout) findViewById(R.id.linearlayout_loan_advertisement);
        loanAdView = (TextView) findViewById(R.id.textview_loan_advertisement);
        loanAdView.setOnClickListener(this);
        loanOptionLayout = (LinearLayout) findViewById(R.id.linearlayout_loan_option);
        downPaymentRatio30Button = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_30);
        downPaymentRatio30Button.setOnClickListener(this);
        downPaymentRatio40Button = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_40);
        downPaymentRatio40Button.setOnClickListener(this);
        downPaymentRatio50Button = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_50);
        downPaymentRatio50Button.setOnClickListener(this);
        downPaymentRatio60Button = (RadioButton) findViewById(R.id.radiobutton_downpayment_ratio_60);
        downPaymentRatio60Button.setOnClickListener(this);
        repaymentTerm1Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_1);
        repaymentTerm1Button.setOnClickListener(this);
        repaymentTerm2Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_2);
        repaymentTerm2Button.setOnClickListener(this);
        repaymentTerm3Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_3);
        repaymentTerm3Button.setOnClickListener(this);
        repaymentTerm4Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_4);
        repaymentTerm4Button.setOnClickListener(this);
        repaymentTerm5Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_5);
        repaymentTerm5Button.setOnClickListener(this);

        // Kept as a plain View, since it is only shown or hidden.
        loadingProgressView = findViewById(R.id.progressbar_loading);
    }

    /**
     * Loads the option labels used by the limit dialogs. Each label array's order must match the
     * limit-to-row mapping in onClick.
     */
    private void loadQuotaArrays() {
        final Resources resources = getResources();
        compulsorySeatOptions = resources.getStringArray(R.array.m_ct_jiao_qiang_xian_seat);
        displacementOptions = resources.getStringArray(R.array.m_ct_displacement);
        thirdPartyOptions = resources.getStringArray(R.array.m_ct_di_san_zhe_ze_ren_xian_quota);
        scratchOptions = resources.getStringArray(R.array.m_ct_bo_li_dan_du_po_sui_xian_quota);
        selfIgnitionOptions = resources.getStringArray(R.array.m_ct_che_shen_hua_hen_quota);
        driverOptions = resources.getStringArray(R.array.m_ct_zuo_wei_ze_ren_xian_quota);
        // Driver and passenger read the same array resource, so both dialogs list the same
        // entries. Their row mappings in onClick use the same values, 10000 through 50000.
        passengerOptions = resources.getStringArray(R.array.m_ct_zuo_wei_ze_ren_xian_quota);
    }

    /**
     * Fetches the car for whatever id carModelId holds now. Callers must set that field first, as
     * initData and onReceiveBroadcast do.
     */
    private void loadCarType() {
        CarTypeApi.getCarType(carModelId, new CarTypeCallback(this));
    }

    private void loadCarTypeList() {
        CarTypeApi.getCarTypeList(new CarTypeListCallback(this));
    }

    private TextView totalExpenseView;
    private TextView nakedPriceView;
    private TextView requiredExpenseView;
    private TextView businessInsuranceView;
    private LinearLayout carModelLayout;
    private TextView carModelDescriptionView;
    EditText nakedPriceInput;
    private TextView totalRequiredExpenseView;
    private TextView purchaseTaxView;
    private TextView compulsoryInsuranceView;
    private TextView vehicleUseTaxView;
    private TextView registrationFeeView;
    private TextView totalBusinessInsuranceView;
    private TextView basicInsuranceView;
    private TextView economyInsuranceView;
    private TextView wholeInsuranceView;
    private RelativeLayout thirdPartyLayout;
    TextView thirdPartyQuotaView;
    private TextView thirdPartyExpenseView;
    private CheckBox thirdPartyCheckBox;
    private CheckBox vehicleDamageCheckBox;
    private TextView vehicleDamageExpenseView;
    private CheckBox noDeductibleCheckBox;
    private TextView noDeductibleExpenseView;
    private CheckBox theftCheckBox;
    private TextView theftExpenseView;
    /**
     * A Limit field holds the applied cover amount. It is passed straight to the calculator and
     * decides which dialog row starts highlighted, and null means nothing has been chosen yet. A
     * Choice field is set to the highlighted row's value when a dialog opens with no limit yet.
     */
    Integer driverLimit;
    Integer driverLimitChoice;
    Integer passengerLimit;
    Integer passengerLimitChoice;
    private String[] compulsorySeatOptions;
    private String[] displacementOptions;
    private String[] thirdPartyOptions;
    String[] scratchOptions;
    private String[] selfIgnitionOptions;
    private String[] driverOptions;
    private String[] passengerOptions;
    /**
     * The set that the package presets iterate. Every insurance checkbox is added once in
     * bindViews.
     */
    private HashSet<CheckBox> insuranceCheckBoxes = new HashSet<>();
    /**
     * The current package. updateTotals reapplies the calculator preset for BASIC, ECONOMY or
     * WHOLE. OPTIONAL_INSURANCE, set by any checkbox change, leaves the calculator's selection as
     * the individual boxes built it.
     */
    private ExpenseCalculator.InsuranceType selectedInsurance = ExpenseCalculator.InsuranceType.WHOLE_INSURANCE;
    private LinearLayout loanLayout;
    private TextView downPaymentView;
    private TextView monthlyPaymentTitleView;
    private TextView monthlyPaymentView;
    private TextView interestView;
    private TextView loanTotalExpenseView;
    private LinearLayout loanAdLayout;
    private TextView loanAdView;
    private LinearLayout loanOptionLayout;
    private RadioButton downPaymentRatio30Button;
    private RadioButton downPaymentRatio40Button;
    private RadioButton downPaymentRatio50Button;
    private RadioButton downPaymentRatio60Button;
    private RelativeLayout scratchLayout;
    TextView scratchQuotaView;
    private TextView scratchExpenseView;
    private CheckBox scratchCheckBox;
    private CheckBox selfDamageCheckBox;
    private TextView selfDamageExpenseView;
    private CheckBox fireCheckBox;
    private TextView fireExpenseView;
    private RelativeLayout selfIgnitionLayout;
    TextView selfIgnitionQuotaView;
    private TextView selfIgnitionExpenseView;
    private CheckBox selfIgnitionCheckBox;
    private RelativeLayout driverLayout;
    TextView driverQuotaView;
    private TextView driverExpenseView;
    private CheckBox driverCheckBox;
    private RelativeLayout passengerLayout;
    TextView passengerQuotaView;
    private TextView passengerExpenseView;
    private CheckBox passengerCheckBox;
    Integer thirdPartyLimit;
    Integer thirdPartyLimitChoice;
    /**
     * scratchSelected is null until a choice is made. true maps to dialog row 0 and false to row
     * 1. scratchDefaulted is set to true when the dialog opens without a previous choice.
     */
    Boolean scratchSelected;
    Boolean scratchDefaulted;
    Integer selfIgnitionLimit;
    Integer selfIgnitionLimitChoice;
    private RadioButton repaymentTerm1Button;
    private RadioButton repaymentTerm2Button;
    private RadioButton repaymentTerm3Button;
    private RadioButton repaymentTerm4Button;
    private RadioButton repaymentTerm5Button;
    View loadingProgressView;

    ExpenseCalculator expenseCalculator;

    private String carModelId;
    CarTypeModel carType;
    /**
     * These mirror what was loaded into the calculator. nakedPrice is read again by updateTotals
     * and updateLoanDetails, so it must change together with the calculator's price, as
     * setNakedPrice does.
     */
    int nakedPrice;
    int seatCount;
    float displacement;
    String carModelName;

    /**
     * Uses the default locale. The cast relies on getInstance returning a DecimalFormat, which
     * setGroupingSize needs.
     */
    DecimalFormat priceFormatter = (DecimalFormat) DecimalFormat.getInstance();

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // A builder is created on every click, but only the five limit-dialog cases use it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        switch (id) {
            case R.id.textview_whole_insurance:
                // The guard makes a repeated tap on the package already selected do nothing.
                if (selectedInsurance != ExpenseCalculator.InsuranceType.WHOLE_INSURANCE) {
                    // Unchecking third-party or vehicle-damage cover disables dependent boxes, so
                    // they are re-enabled before the preset changes their state.
                    enableInsuranceChecks();
                    wholeInsuranceView.setSelected(true);
                    economyInsuranceView.setSelected(false);
                    basicInsuranceView.setSelected(false);
                    selectedInsurance = ExpenseCalculator.InsuranceType.WHOLE_INSURANCE;
                    // Each box whose state actually changes calls onCheckedChanged at once. That
                    // handler adds or removes the type in the calculator, sets selectedInsurance
                    // to OPTIONAL_INSURANCE and calls updateTotals, all before this loop moves on
                    // to the next box.
                    for (CheckBox checkBox : insuranceCheckBoxes) {
                        checkBox.setChecked(true);
                    }
                    updateTotals();
                }
                break;
            case R.id.textview_economy_insurance:
                if (selectedInsurance != ExpenseCalculator.InsuranceType.ECONOMY_INSURANCE) {
                    enableInsuranceChecks();
                    wholeInsuranceView.setSelected(false);
                    economyInsuranceView.setSelected(true);
                    basicInsuranceView.setSelected(false);
                    selectedInsurance = ExpenseCalculator.InsuranceType.ECONOMY_INSURANCE;
                    // The economy package checks five boxes by id: third-party, vehicle damage,
                    // no-deductible, driver and passenger. Every other box is unchecked.
                    for (CheckBox checkBox : insuranceCheckBoxes) {
                        if (checkBox.getId() == thirdPartyCheckBox.getId()
                            || checkBox.getId() == vehicleDamageCheckBox.getId()
                            || checkBox.getId() == noDeductibleCheckBox.getId()
                            || checkBox.getId() == driverCheckBox.getId()
                            || checkBox.getId() == passengerCheckBox.getId()) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                    updateTotals();
                }
                break;
            case R.id.textview_basic_insurance:
                if (selectedInsurance != ExpenseCalculator.InsuranceType.BASIC_INSURANCE) {
                    enableInsuranceChecks();
                    wholeInsuranceView.setSelected(false);
                    economyInsuranceView.setSelected(false);
                    basicInsuranceView.setSelected(true);
                    selectedInsurance = ExpenseCalculator.InsuranceType.BASIC_INSURANCE;
                    // The basic package keeps only third-party, vehicle damage and no-deductible
                    // checked.
                    for (CheckBox checkBox : insuranceCheckBoxes) {
                        if (checkBox.getId() == thirdPartyCheckBox.getId()
                            || checkBox.getId() == vehicleDamageCheckBox.getId()
                            || checkBox.getId() == noDeductibleCheckBox.getId()) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                    updateTotals();
                }
                break;
            // The current limit picks the highlighted row: 50000→0, 100000→1, 150000→2, 200000→3,
            // 300000→4, 500000→5, 1000000→6. With no limit yet, row 3 is highlighted and
            // thirdPartyLimitChoice is set to 200000 to match it. A limit outside this list adds
            // no items to the dialog.
            case R.id.relativelayout_di_san_zhe_ze_ren_xian: {
                ThirdPartyQuotaListener listener = new ThirdPartyQuotaListener(this);
                if (thirdPartyLimit != null) {
                    if (thirdPartyLimit == 50000) {
                        dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 0, listener);
                    } else if (thirdPartyLimit == 100000) {
                        dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 1, listener);
                    } else if (thirdPartyLimit == 150000) {
                        dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 2, listener);
                    } else if (thirdPartyLimit == 200000) {
                        dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 3, listener);
                    } else if (thirdPartyLimit == 300000) {
                        dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 4, listener);
                    } else if (thirdPartyLimit == 500000) {
                        dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 5, listener);
                    } else if (thirdPartyLimit == 1000000) {
                        dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 6, listener);
                    }
                } else {
                    dialogBuilder.setSingleChoiceItems(thirdPartyOptions, 3, listener);
                    thirdPartyLimitChoice = 200000;
                }
                // The same listener handles both row taps and OK. Cancel has no listener and just
                // closes the dialog.
                dialogBuilder.setPositiveButton(R.string.ok, listener);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.create().show();
            }
            break;
            // With no earlier choice, row 0 is highlighted, the same row as a true selection.
            case R.id.relativelayout_bo_li_dan_du_po_sui_xian: {
                ScratchQuotaListener listener = new ScratchQuotaListener(this);
                if (scratchSelected != null) {
                    dialogBuilder.setSingleChoiceItems(scratchOptions, scratchSelected ? 0 : 1, listener);
                } else {
                    dialogBuilder.setSingleChoiceItems(scratchOptions, 0, listener);
                    scratchDefaulted = true;
                }
                dialogBuilder.setPositiveButton(R.string.ok, listener);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.create().show();
            }
            break;
            // The highlighted row follows the limit: 2000→0, 5000→1, 10000→2, 20000→3. With no
            // limit yet, row 1 (5000) is the default.
            case R.id.relativelayout_che_shen_hua_hen_xian: {
                SelfIgnitionQuotaListener listener = new SelfIgnitionQuotaListener(this);
                if (selfIgnitionLimit != null) {
                    if (selfIgnitionLimit == 2000) {
                        dialogBuilder.setSingleChoiceItems(selfIgnitionOptions, 0, listener);
                    } else if (selfIgnitionLimit == 5000) {
                        dialogBuilder.setSingleChoiceItems(selfIgnitionOptions, 1, listener);
                    } else if (selfIgnitionLimit == 10000) {
                        dialogBuilder.setSingleChoiceItems(selfIgnitionOptions, 2, listener);
                    } else if (selfIgnitionLimit == 20000) {
                        dialogBuilder.setSingleChoiceItems(selfIgnitionOptions, 3, listener);
                    }
                } else {
                    dialogBuilder.setSingleChoiceItems(selfIgnitionOptions, 1, listener);
                    selfIgnitionLimitChoice = 5000;
                }
                dialogBuilder.setPositiveButton(R.string.ok, listener);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.create().show();
            }
            break;
            // The highlighted row follows the limit: 10000→0 through 50000→4, in steps of 10000.
            // With no limit yet, row 1 (20000) is highlighted and recorded in driverLimitChoice.
            case R.id.relativelayout_si_ji_ze_ren_xian: {
                DriverQuotaListener listener = new DriverQuotaListener(this);
                if (driverLimit != null) {
                    if (driverLimit == 10000) {
                        dialogBuilder.setSingleChoiceItems(driverOptions, 0, listener);
                    } else if (driverLimit == 20000) {
                        dialogBuilder.setSingleChoiceItems(driverOptions, 1, listener);
                    } else if (driverLimit == 30000) {
                        dialogBuilder.setSingleChoiceItems(driverOptions, 2, listener);
                    } else if (driverLimit == 40000) {
                        dialogBuilder.setSingleChoiceItems(driverOptions, 3, listener);
                    } else if (driverLimit == 50000) {
                        dialogBuilder.setSingleChoiceItems(driverOptions, 4, listener);
                    }
                } else {
                    dialogBuilder.setSingleChoiceItems(driverOptions, 1, listener);
                    driverLimitChoice = 20000;
                }
                dialogBuilder.setPositiveButton(R.string.ok, listener);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.create().show();
            }
            break;
            // The mapping is the same as for the driver, and the default is recorded in
            // passengerLimitChoice.
            case R.id.relativelayout_cheng_ke_ze_ren_xian: {
                PassengerQuotaListener listener = new PassengerQuotaListener(this);
                if (passengerLimit != null) {
                    if (passengerLimit == 10000) {
                        dialogBuilder.setSingleChoiceItems(passengerOptions, 0, listener);
                    } else if (passengerLimit == 20000) {
                        dialogBuilder.setSingleChoiceItems(passengerOptions, 1, listener);
                    } else if (passengerLimit == 30000) {
                        dialogBuilder.setSingleChoiceItems(passengerOptions, 2, listener);
                    } else if (passengerLimit == 40000) {
                        dialogBuilder.setSingleChoiceItems(passengerOptions, 3, listener);
                    } else if (passengerLimit == 50000) {
                        dialogBuilder.setSingleChoiceItems(passengerOptions, 4, listener);
                    }
                } else {
                    dialogBuilder.setSingleChoiceItems(passengerOptions, 1, listener);
                    passengerLimitChoice = 20000;
                }
                dialogBuilder.setPositiveButton(R.string.ok, listener);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.create().show();
            }
            break;
            // The full model is passed when it is known; otherwise only the id is passed.
            case R.id.textview_loan_advertisement:
                if (carType != null) {
                    BuyCarApplyLoanActivity.startWithModel(this, carType);
                } else {
                    BuyCarApplyLoanActivity.startWithCarTypeId(this, carModelId);
                }
                break;
            case R.id.linearlayout_select_car_model:
                CarInfoNavigator.openCarTypeSelector(this);
                break;
            // Comparing the stored Float with the same float literal is exact, so the guard holds.
            // Repeated taps on the selected ratio skip the recompute.
            case R.id.radiobutton_downpayment_ratio_30:
                if (downPaymentRatio != 0.3f) {
                    downPaymentRatio = 0.3f;
                    updateTotals();
                }
                break;
            case R.id.radiobutton_downpayment_ratio_40:
                if (downPaymentRatio != 0.4f) {
                    downPaymentRatio = 0.4f;
                    updateTotals();
                }
                break;
            case R.id.radiobutton_downpayment_ratio_50:
                if (downPaymentRatio != 0.5f) {
                    downPaymentRatio = 0.5f;
                    updateTotals();
                }
                break;
            case R.id.radiobutton_downpayment_ratio_60:
                if (downPaymentRatio != 0.6f) {
                    downPaymentRatio = 0.6f;
                    updateTotals();
                }
                break;
            // The five term buttons map to 12, 24, 36, 48 and 60 months.
            case R.id.radiobutton_repayment_term_1:
                if (repaymentTermMonths != 12) {
                    repaymentTermMonths = 12;
                    updateTotals();
                }
                break;
            case R.id.radiobutton_repayment_term_2:
                if (repaymentTermMonths != 24) {
                    repaymentTermMonths = 24;
                    updateTotals();
                }
                break;
            case R.id.radiobutton_repayment_term_3:
                if (repaymentTermMonths != 36) {
                    repaymentTermMonths = 36;
                    updateTotals();
                }
                break;
            case R.id.radiobutton_repayment_term_4:
                if (repaymentTermMonths != 48) {
                    repaymentTermMonths = 48;
                    updateTotals();
                }
                break;
            case R.id.radiobutton_repayment_term_5:
                if (repaymentTermMonths != 60) {
                    repaymentTermMonths = 60;
                    updateTotals();
                }
                break;
            // Only the visibility changes here. updateTotals keeps the whole-price figures current
            // on every change, so no recompute is needed.
            case R.id.radiobutton_buy_car_pay_whole_price:
                wholePriceLayout.setVisibility(View.VISIBLE);
                loanLayout.setVisibility(View.GONE);
                loanAdLayout.setVisibility(View.GONE);
                loanOptionLayout.setVisibility(View.GONE);
                break;
            case R.id.radiobutton_buy_car_with_loan:
                wholePriceLayout.setVisibility(View.GONE);
                loanLayout.setVisibility(View.VISIBLE);
                // The loan figures are recomputed on switching, so they reflect the current ratio
                // and term.
                loanLayout.requestFocus();
                loanAdLayout.setVisibility(View.VISIBLE);
                loanOptionLayout.setVisibility(View.VISIBLE);
                updateTotals();
                break;
        }
    }

    /**
     * Re-enables exactly the boxes and rows that onCheckedChanged disables. Self-damage, driver
     * and passenger are never disabled, so they are left out.
     */
    private void enableInsuranceChecks() {
        thirdPartyCheckBox.setEnabled(true);
        vehicleDamageCheckBox.setEnabled(true);
        noDeductibleCheckBox.setEnabled(true);
        theftCheckBox.setEnabled(true);
        scratchCheckBox.setEnabled(true);
        scratchLayout.setEnabled(true);
        fireCheckBox.setEnabled(true);
        selfIgnitionCheckBox.setEnabled(true);
        selfIgnitionLayout.setEnabled(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int id = buttonView.getId();
        // Any state change, including one made by a preset loop in onClick, turns the package into
        // OPTIONAL_INSURANCE. After that, updateTotals stops reapplying a preset over individual
        // choices.
        selectedInsurance = ExpenseCalculator.InsuranceType.OPTIONAL_INSURANCE;
        switch (id) {
            case R.id.checkbox_di_san_zhe_ze_ren_xian:
                // No-deductible needs third-party cover. Turning third-party off unchecks,
                // disables and removes it. Turning it back on only re-enables the box, and only
                // when vehicle damage is also checked; it stays unchecked.
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
                    noDeductibleCheckBox.setChecked(false);
                    noDeductibleCheckBox.setEnabled(false);
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
                } else {
                    if (vehicleDamageCheckBox.isChecked()) {
                        noDeductibleCheckBox.setEnabled(true);
                    }
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
                }
                break;
            case R.id.checkbox_che_liang_sun_shi_xian:
                // Turning vehicle damage off clears and disables every cover that depends on it:
                // no-deductible, theft, scratch and its row, fire, and self-ignition and its row.
                // Each setChecked(false) here re-enters this method for that box. The self-damage
                // box is left as it is.
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
                    noDeductibleCheckBox.setChecked(false);
                    noDeductibleCheckBox.setEnabled(false);
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
                    theftCheckBox.setChecked(false);
                    theftCheckBox.setEnabled(false);
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
                    scratchCheckBox.setChecked(false);
                    scratchCheckBox.setEnabled(false);
                    scratchLayout.setEnabled(false);
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
                    fireCheckBox.setChecked(false);
                    fireCheckBox.setEnabled(false);
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.SHE_SHUI_XIAN);
                    selfIgnitionCheckBox.setChecked(false);
                    selfIgnitionCheckBox.setEnabled(false);
                    selfIgnitionLayout.setEnabled(false);
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
                } else {
                    // Turning vehicle damage back on only re-enables the dependent boxes and rows.
                    // None of them is rechecked, and no-deductible still needs third-party cover
                    // to be checked.
                    if (thirdPartyCheckBox.isChecked()) {
                        noDeductibleCheckBox.setEnabled(true);
                    }
                    theftCheckBox.setEnabled(true);
                    scratchCheckBox.setEnabled(true);
                    scratchLayout.setEnabled(true);
                    fireCheckBox.setEnabled(true);
                    selfIgnitionCheckBox.setEnabled(true);
                    selfIgnitionLayout.setEnabled(true);
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
                }
                break;
            case R.id.checkbox_bu_ji_mian_pei_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
                }
                break;
            case R.id.checkbox_quan_che_dao_qiang_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
                }
                break;
            case R.id.checkbox_bo_li_dan_du_po_sui_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
                }
                break;
            case R.id.checkbox_zi_ran_sun_shi_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.ZI_RAN_SUN_SHI_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.ZI_RAN_SUN_SHI_XIAN);
                }
                updateTotals();
                break;
            case R.id.checkbox_she_shui_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.SHE_SHUI_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.SHE_SHUI_XIAN);
                }
                break;
            case R.id.checkbox_che_shen_hua_hen_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
                }
                break;
            case R.id.checkbox_si_ji_ze_ren_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
                }
                break;
            case R.id.checkbox_cheng_ke_ze_ren_xian:
                if (!isChecked) {
                    expenseCalculator.removeInsurance(ExpenseCalculator.InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
                } else {
                    expenseCalculator.addInsurance(ExpenseCalculator.InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
                }
                break;
        }
        // Every change ends with a full recompute of the totals and loan figures.
        updateTotals();
    }

    /**
     * Sets the calculator's price first and then the mirrored field, because updateTotals and
     * updateLoanDetails read nakedPrice. All three refreshes follow.
     */
    private void setNakedPrice(int newPrice) {
        expenseCalculator.setNakedPrice(newPrice);
        this.nakedPrice = newPrice;
        updateTotals();
        updateTaxFees();
        updateInsuranceFees();
    }

    final void updateTotals() {
        // The required expense is read before the switch below, so it is taken before any preset
        // is reapplied.
        final int requiredExpense = expenseCalculator.getRequiredExpense();
        requiredExpenseView.setText(priceFormatter.format(requiredExpense));
        // Preset packages reset the calculator's insurance selection
        switch (selectedInsurance) {
            case BASIC_INSURANCE:
                expenseCalculator.applyBasicInsurance();
                break;
            case ECONOMY_INSURANCE:
                expenseCalculator.applyEconomyInsurance();
                break;
            case WHOLE_INSURANCE:
                expenseCalculator.applyWholeInsurance();
                break;
        }
        // Limits that are still unset are passed as null, and scratchSelected is passed as it
        // stands.
        final int businessInsurance = expenseCalculator.getBusinessInsurance(
            thirdPartyLimit, scratchSelected, selfIgnitionLimit,
            driverLimit, passengerLimit);
        totalBusinessInsuranceView.setText(priceFormatter.format(businessInsurance));
        // For example, a price of 100000, a required expense of 15000 and business insurance of
        // 5000 give a total of 120000, shown as "120,000".
        final int totalExpense = nakedPrice + requiredExpense + businessInsurance;
        totalExpenseView.setText(priceFormatter.format(totalExpense));

        nakedPriceView.setText(priceFormatter.format(nakedPrice));
        totalRequiredExpenseView.setText(priceFormatter.format(requiredExpense));
        businessInsuranceView.setText(priceFormatter.format(businessInsurance));

        carModelDescriptionView.setText(carModelName);
        // This writes the formatted price back into the input, so 100000 becomes the text
        // "100,000". The change goes through NakedPriceWatcher.
        nakedPriceInput.setText(priceFormatter.format(nakedPrice));

        // The loan figures are recomputed every time, even while the whole-price tab is showing.
        updateLoanDetails(requiredExpense, businessInsurance);
    }

    /**
     * Refreshes the four tax and fee lines from the calculator. Here it is called only from
     * initData and setNakedPrice, not on insurance changes.
     */
    final void updateTaxFees() {
        purchaseTaxView.setText(priceFormatter.format(expenseCalculator.getPurchaseTax()));
        compulsoryInsuranceView.setText(priceFormatter.format(expenseCalculator.getCompulsoryInsurance()));
        vehicleUseTaxView.setText(priceFormatter.format(expenseCalculator.getVehicleUseTax()));
        registrationFeeView.setText(priceFormatter.format(expenseCalculator.getRegistrationFee()));
    }

    /**
     * Shows each cover's price beside its box, whether the box is checked or not, using the
     * current limits (null when unset). Here it is called only from initData and setNakedPrice.
     */
    final void updateInsuranceFees() {
        thirdPartyExpenseView.setText(priceFormatter.format(expenseCalculator.getThirdPartyFee(this.thirdPartyLimit)));
        vehicleDamageExpenseView.setText(priceFormatter.format(expenseCalculator.getVehicleDamageFee()));
        noDeductibleExpenseView.setText(priceFormatter.format(expenseCalculator.getNoDeductibleFee(this.thirdPartyLimit)));
        theftExpenseView.setText(priceFormatter.format(expenseCalculator.getTheftFee()));
        scratchExpenseView.setText(priceFormatter.format(expenseCalculator.getGlassBreakageFee(scratchSelected)));
        selfDamageExpenseView.setText(priceFormatter.format(expenseCalculator.getSpontaneousCombustionFee()));
        fireExpenseView.setText(priceFormatter.format(expenseCalculator.getWadingFee()));
        selfIgnitionExpenseView.setText(priceFormatter.format(expenseCalculator.getScratchFee(selfIgnitionLimit)));
        driverExpenseView.setText(priceFormatter.format(expenseCalculator.getDriverSeatFee(driverLimit)));
        passengerExpenseView.setText(priceFormatter.format(expenseCalculator.getPassengerSeatFee(passengerLimit)));
    }

    private RadioButton wholePriceButton;
    private RadioButton loanButton;
    private LinearLayout wholePriceLayout;

    /**
     * The calculator supplies only the monthly payment. The down payment, loan total and interest
     * are derived here.
     */
    private void updateLoanDetails(int requiredExpense, int businessInsurance) {
        final double monthlyPayment = expenseCalculator.getMonthlyPayment(repaymentTermMonths, downPaymentRatio);
        // The price part is float arithmetic. With a price of 100000, ratio 0.3, required 15000
        // and insurance 5000, the down payment is 30000 + 15000 + 5000 = 50000.
        final float downPayment = nakedPrice * downPaymentRatio + requiredExpense + businessInsurance;
        final double totalLoanExpense = downPayment + monthlyPayment * repaymentTermMonths;
        // Interest is total repayments minus the financed part of the price. If the monthly
        // payment were 2200 over 36 months, repayments are 79200, interest is 79200 − 70000 =
        // 9200, and the loan total is 50000 + 79200 = 129200.
        final double totalInterest = monthlyPayment * repaymentTermMonths - nakedPrice * (1 - downPaymentRatio);
        // Math.round on a float gives an int and on a double gives a long, and the formatter
        // accepts both.
        downPaymentView.setText(priceFormatter.format(Math.round(downPayment)));
        monthlyPaymentTitleView.setText(getString(R.string.m_ct_monthly_payment, repaymentTermMonths));
        monthlyPaymentView.setText(priceFormatter.format(Math.round(monthlyPayment)));
        loanTotalExpenseView.setText(priceFormatter.format(Math.round(totalLoanExpense)));
        interestView.setText(priceFormatter.format(Math.round(totalInterest)));
    }

    /**
     * The defaults are a 30% down payment and a 36-month term. They are boxed, so the comparisons
     * in onClick unbox them.
     */
    private Float downPaymentRatio = 0.3f;
    private Integer repaymentTermMonths = 36;
}
