/*
 * Screen where the user picks a car, a down-payment ratio from 0 to 60 percent and a repayment
 * term of 12, 24 or 36 months, then requests loan finance providers page by page into a list.
 * initViews wires the views and reads the car from the intent, either as a full CarTypeModel or as
 * an id alone. loadData then either prices the car at once or first fetches it through CarTypeApi.
 * Each change of ratio, term or city calls updatePricing and requestQuote, which read the shared
 * fields carType, downpaymentRatio, repaymentMonths, selectedCityCode and pageNo. loanInfo carries
 * the applicant's details to and from CompleteLoanInformationActivity.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import navigation.CarInfoNavigator;
import api.CarTypeApi;
import adapter.LoanInfoAdapter;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.ApplyLoanInformationModel;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.ui.citylist.CarTypeCityListActivity;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.nearby.widget.YFootView;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

import cn.branonex.baojia.utils.city.CityPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class BuyCarApplyLoanActivity extends BaseActivity {

    /**
     * Tells apart the two results handled in onActivityResult.
     */
    private static final int REQUEST_CODE__SELECT_CITY = 65534;
    private static final int REQUEST_CODE__COMPLETE_LOAN_INFORMATION = 65535;

    /**
     * Starts the screen with only an id, so loadData takes its fetch branch and shows a loading
     * dialog first.
     */
    public static void startWithCarTypeId(Context context, String carTypeId) {
        Intent intent = new Intent(context, BuyCarApplyLoanActivity.class);
        intent.putExtra("carTypeId", carTypeId);
        context.startActivity(intent);
    }

    //启动ACTIVITY
    public static void startWithModel(Context context, CarTypeModel tempModel) {
        // Passing the whole model as a Parcelable lets loadData skip the fetch and price the car
        // at once.
        Intent intent = new Intent(context, BuyCarApplyLoanActivity.class);
        intent.putExtra("carTypeModel", tempModel);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_buy_car_apply_loan_activity;
    }

    @Override
    protected boolean addFilterActions(IntentFilter filter) {
        // Registers the "cat_type_selected" action so onReceiveBroadcast can reload the screen
        // with the chosen id.
        filter.addAction("cat_type_selected");
        return true;
    }

    @Override
    protected void onReceiveBroadcast(Intent fromIntent) {
        // Only an id arrives, so loadData gets a null model and fetches the car again; an empty id
        // closes the screen through finish().
        String carTypeId = fromIntent.getStringExtra("car_type_id");
        loadData(null, carTypeId);
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        contentList = (ListView) findViewById(R.id.listview_content);
        // Inflated with attachToRoot false, so the layout params come from the ListView and the
        // view is not added twice. It is added as a header before setAdapter, so the whole form
        // scrolls with the results.
        headerView = getLayoutInflater().inflate(R.layout.m_ct_buy_car_apply_loan_header, contentList, false);
        contentList.addHeaderView(headerView);

        loanAdapter = new LoanInfoAdapter(this);
        contentList.setAdapter(loanAdapter);

        footView = new YFootView(this, R.drawable.m_ct_shape_white_rect);
        footView.setListView(contentList);
        contentList.addFooterView(footView);

        contentList.setOnScrollListener(new ListScrollListener(this));

        carInfoView = findViewById(R.id.linearlayout_car_info_overview);
        carInfoView.setOnClickListener(this);

        carImage = (RoundedImageView) findViewById(R.id.imageview_car_image);
        carDescription = (TextView) findViewById(R.id.textview_car_description);
        expenseText = (TextView) findViewById(R.id.textview_expense);

        downpaymentRatio0Box = (CheckBox) findViewById(R.id.checkbox_downpayment_ratio_0);
        downpaymentRatio0Box.setOnClickListener(this);
        downpaymentRatio20Box = (CheckBox) findViewById(R.id.checkbox_downpayment_ratio_20);
        downpaymentRatio20Box.setOnClickListener(this);
        downpaymentRatio30Box = (CheckBox) findViewById(R.id.checkbox_downpayment_ratio_30);
        downpaymentRatio30Box.setOnClickListener(this);
        downpaymentRatio40Box = (CheckBox) findViewById(R.id.checkbox_downpayment_ratio_40);
        downpaymentRatio40Box.setOnClickListener(this);
        downpaymentRatio50Box = (CheckBox) findViewById(R.id.checkbox_downpayment_ratio_50);
        downpaymentRatio50Box.setOnClickListener(this);
        downpaymentRatio60Box = (CheckBox) findViewById(R.id.checkbox_downpayment_ratio_60);
        downpaymentRatio60Box.setOnClickListener(this);

        repaymentTerm1Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_1);
        repaymentTerm1Button.setOnClickListener(this);
        repaymentTerm2Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_2);
        repaymentTerm2Button.setOnClickListener(this);
        repaymentTerm3Button = (RadioButton) findViewById(R.id.radiobutton_repayment_term_3);
        repaymentTerm3Button.setOnClickListener(this);

        usernameEdit = (EditText) findViewById(R.id.edittext_username);
        usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
        phoneEdit = (EditText) findViewById(R.id.edittext_phone);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

        cityLayout = (LinearLayout) findViewById(R.id.linearlayout_select_city);
        cityLayout.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.textview_city);

        completionLayout = (LinearLayout) findViewById(R.id.linearlayout_info_completion_percent);
        completionLayout.setOnClickListener(this);
        completionProgress = (ProgressBar) findViewById(R.id.progressbar_completion_ratio);
        completionText = (TextView) findViewById(R.id.textview_completion_ratio);

        // Setup default values.
        carType = getIntent().getParcelableExtra("carTypeModel");
        // Either extra may be missing; loadData closes the screen only when both are.
        carTypeId = getIntent().getStringExtra("carTypeId");
        loadData(carType, carTypeId);

        // 在用户没有输入的时候提供值.
        if (loanInfo == null) {
            // From here on loanInfo is non-null, which the city defaults below and
            // updateCompletionPercent rely on.
            loanInfo = new ApplyLoanInformationModel();
        }
        // A saved city wins; otherwise the label falls back to 上海 with code "021". Only loanInfo
        // gets the code here, and selectedCityCode stays null, so requestQuote keeps reading
        // CityPrefs until the user picks a city.
        if (!TextUtils.isEmpty(CityPrefs.getCityName(this.getApplicationContext()))) {
            cityText.setText(CityPrefs.getCityName(this.getApplicationContext()));
            loanInfo.setCityCode(CityPrefs.getCityCode(this.getApplicationContext()));
        } else {
            cityText.setText("上海");
            loanInfo.setCityCode("021");
        }

        updateCompletionPercent();
    }

    /**
     * 初始化数据
     *
     * @param carType
     * @param carTypeId
     */
    private void loadData(CarTypeModel carType, String carTypeId) {
        // The car is priced from the field carType, not from this parameter; initViews sets the
        // field before calling, so the two agree. Three cases: nothing to show closes the screen,
        // a model is priced at the default 30 percent and quoted, and an id alone shows a dialog
        // and fetches the car, tagged with the class name so onDestroy can cancel it.
        if (carType == null && TextUtils.isEmpty(carTypeId)) {
            finish();
        } else if (carType != null) {
            updatePricing(0.3F);
            requestQuote(false);
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.m_ct_loading));
            progressDialog.show();
            CarTypeApi.getCarTypeInfo(carTypeId, new CarTypeResponseListener(this)).setTag(this.getClass().getSimpleName());
        }
    }

    private void setupTitleBar() {
        initBaseTitle();
        toolbar.setTitle(R.string.m_ct_buy_car_apply_loan_title);

        // The submit action is a plain TextView added to the toolbar instead of a menu item, so
        // its size, color and placement are set by hand below.
        TextView textView = new TextView(this);
        textView.setText(R.string.m_ct_submit);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getResources().getColor(android.R.color.white));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Converts 10 dp to pixels; at density 2.0 the right margin is 20 px.
        float density = getResources().getDisplayMetrics().density;
        lp.rightMargin = (int) (10 * density);
        toolbar.addView(textView, lp);

        // OnClickListener
        textView.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * 更新首付比例
     *
     * @param downpaymentRatio
     */
    void updatePricing(float downpaymentRatio) {
        // The description is set before the try block, so it changes even when parsing fails. The
        // price is a whole number held as text and shown in units of 10,000 with two decimals:
        // 158000 at ratio 0.3 shows 15.80 and 4.74. A non-integer price throws, the exception is
        // swallowed, and both the expense text and the logo load are skipped.
        carDescription.setText(carType.getFull_name());
        try {
            int price = Integer.parseInt(carType.getOfficial_refer_price());
            DecimalFormat format = new DecimalFormat("0.00");
            expenseText.setText(getString(R.string.m_ct_buy_car_loan_expense, format.format(price / 10000F), format.format(price * downpaymentRatio / 10000F)));

            // Caching in memory and on disk lets repeated calls, one per ratio change, reuse the
            // logo.
            ImageLoader.getInstance().loadImage(carType.getSeries_logo(), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(), new SeriesLogoListener(this));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each term button sets the month count and starts a new query from page 0.
            case R.id.radiobutton_repayment_term_1://1年
                repaymentMonths = 12;
                requestQuote(false);
                break;
            case R.id.radiobutton_repayment_term_2://2年
                repaymentMonths = 24;
                requestQuote(false);
                break;
            case R.id.radiobutton_repayment_term_3://3年
                repaymentMonths = 36;
                requestQuote(false);
                break;
            case R.id.linearlayout_car_info_overview://汽车详情
                CarInfoNavigator.startCarTypeSelection(this);
                break;
            // Each ratio box unchecks the other five by hand so they act as one radio group. The
            // field and the argument passed to updatePricing must carry the same ratio, because
            // requestQuote reads the field.
            case R.id.checkbox_downpayment_ratio_0:
                downpaymentRatio = 0F;
                downpaymentRatio0Box.setChecked(true);
                downpaymentRatio20Box.setChecked(false);
                downpaymentRatio30Box.setChecked(false);
                downpaymentRatio40Box.setChecked(false);
                downpaymentRatio50Box.setChecked(false);
                downpaymentRatio60Box.setChecked(false);
                updatePricing(0F);
                requestQuote(false);
                break;
            case R.id.checkbox_downpayment_ratio_20:
                downpaymentRatio = 0.2F;
                downpaymentRatio0Box.setChecked(false);
                downpaymentRatio20Box.setChecked(true);
                downpaymentRatio30Box.setChecked(false);
                downpaymentRatio40Box.setChecked(false);
                downpaymentRatio50Box.setChecked(false);
                downpaymentRatio60Box.setChecked(false);
                updatePricing(0.2F);
                requestQuote(false);
                break;
            case R.id.checkbox_downpayment_ratio_30:
                downpaymentRatio = 0.3F;
                downpaymentRatio0Box.setChecked(false);
                downpaymentRatio20Box.setChecked(false);
                downpaymentRatio30Box.setChecked(true);
                downpaymentRatio40Box.setChecked(false);
                downpaymentRatio50Box.setChecked(false);
                downpaymentRatio60Box.setChecked(false);
                updatePricing(0.3F);
                requestQuote(false);
                break;
            case R.id.checkbox_downpayment_ratio_40:
                downpaymentRatio = 0.4F;
                downpaymentRatio0Box.setChecked(false);
                downpaymentRatio20Box.setChecked(false);
                downpaymentRatio30Box.setChecked(false);
                downpaymentRatio40Box.setChecked(true);
                downpaymentRatio50Box.setChecked(false);
                downpaymentRatio60Box.setChecked(false);
                updatePricing(0.4F);
                requestQuote(false);
                break;
            case R.id.checkbox_downpayment_ratio_50:
                downpaymentRatio = 0.5F;
                downpaymentRatio0Box.setChecked(false);
                downpaymentRatio20Box.setChecked(false);
                downpaymentRatio30Box.setChecked(false);
                downpaymentRatio40Box.setChecked(false);
                downpaymentRatio50Box.setChecked(true);
                downpaymentRatio60Box.setChecked(false);
                updatePricing(0.5F);
                requestQuote(false);
                break;
            case R.id.checkbox_downpayment_ratio_60:
                downpaymentRatio = 0.6F;
                downpaymentRatio0Box.setChecked(false);
                downpaymentRatio20Box.setChecked(false);
                downpaymentRatio30Box.setChecked(false);
                downpaymentRatio40Box.setChecked(false);
                downpaymentRatio50Box.setChecked(false);
                downpaymentRatio60Box.setChecked(true);
                updatePricing(0.6F);
                requestQuote(false);
                break;
            case R.id.linearlayout_select_city://城市
                // The chosen city comes back under REQUEST_CODE__SELECT_CITY.
                Intent intent = new Intent(this, CarTypeCityListActivity.class);
                startActivityForResult(intent, REQUEST_CODE__SELECT_CITY);
                break;
            case R.id.linearlayout_info_completion_percent://个人资料完成度
                // Hands over loanInfo and expects the edited model back as the "model" extra in
                // onActivityResult.
                CompleteLoanInformationActivity.start(this, loanInfo,
                        REQUEST_CODE__COMPLETE_LOAN_INFORMATION);
                break;
            default:
                return;
        }
    }

    /**
     * 更新信息完整度
     */
    final void updateCompletionPercent() {
        // Calculate the information completion percent.
        int total = 0;
        // A property counts as filled when it is a non-empty String or an Integer other than -1.
        // Values of other types and nulls count as unfilled but still add to the total.
        int iProgress = 0;
        HashMap<String, Object> properties = loanInfo.getPropertyMap();
        total = properties.size();

        for (Map.Entry<String, Object> pairs : properties.entrySet()) {
            Object value = pairs.getValue();
            if (value instanceof String) {
                String val = (String) value;
                if (!TextUtils.isEmpty(val)) {
                    iProgress++;
                }
            } else if (value instanceof Integer) {
                Integer val = (Integer) value;
                if (val != null && val != -1) {
                    iProgress++;
                }
            }
        }

        // For example, 4 filled of 7 gives 0.571, shown as 57. An empty map gives 0/0, which is
        // NaN in float, and Math.round(NaN) returns 0.
        float pergrossRatio = 1F * iProgress / total;
        int mProgress = Math.round(pergrossRatio * 100);

        completionProgress.setProgress(mProgress);
        completionText.setText(getString(R.string.m_ct_percent, mProgress));
    }

    /**
     * 请求报价
     *
     * @param refresh
     */
    void requestQuote(boolean refresh) {
        // Stops a dialog or request from starting for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        // refresh false means a new query: the page resets to 0 and the loading dialog shows. true
        // keeps the current pageNo, shows no dialog, and passes the flag on to LoanQuoteListener.
        if (!refresh) {
            pageNo = 0;
            // Reuses the dialog that loadData may already have made, so only one exists.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(getString(R.string.m_ct_loading_loan_finance_provider));
            progressDialog.show();
        }

        try {
            // show_dealer_price is sent in units of 10,000, so 158000 goes out as "15.8". A
            // non-numeric price or a null carType throws, and the catch only hides the dialog, so
            // no request is sent.
            int show_dealer_price = Integer.parseInt(carType.getShow_dealer_price());
            float price = 1F * show_dealer_price / 10000;

            // Asks for 20 items per page; the city is the user's pick if there is one, otherwise
            // the code saved in CityPrefs.
            CarTypeApi.getLoanFinanceProviders(pageNo,
                    20,
                    String.valueOf(price),
                    carType.getId(),
                    selectedCityCode != null ? selectedCityCode : CityPrefs.getCityCode(getApplicationContext()),
                    downpaymentRatio,
                    repaymentMonths,
                    new LoanQuoteListener(this, refresh)).setTag(this.getClass().getSimpleName());
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the class-name tag used in loadData and requestQuote. The open dialog is
        // dismissed so it does not outlive the window.
        CarTypeApi.cancel(this.getClass().getSimpleName());
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. A city is applied only when both its code and name are
        // non-empty; it updates the label, loanInfo and selectedCityCode, then requests page 0
        // again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE__SELECT_CITY://选择城市
                    String cityCode = data.getStringExtra("tag_city_code");
                    String cityName = data.getStringExtra("tag_city_name");
                    if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)) {
                        cityText.setText(cityName);
                        loanInfo.setCityCode(cityCode);
                        selectedCityCode = cityCode;
                        requestQuote(false);
                    }
                    break;
                case REQUEST_CODE__COMPLETE_LOAN_INFORMATION:
                    // The edited copy replaces loanInfo outright, and the completion percent is
                    // recounted from it.
                    loanInfo = (ApplyLoanInformationModel) data.getSerializableExtra("model");
                    updateCompletionPercent();
                    break;
                default:
                    break;
            }
        }
    }

    // UI objects.
    ProgressDialog progressDialog;
    // Parameter objects
    ApplyLoanInformationModel loanInfo;
    ListView contentList;
    LoanInfoAdapter loanAdapter;
    YFootView footView;
    private View headerView;
    private View carInfoView;
    RoundedImageView carImage;
    private TextView carDescription;
    private TextView expenseText;
    private CheckBox downpaymentRatio0Box;
    private CheckBox downpaymentRatio20Box;
    private CheckBox downpaymentRatio30Box;
    private CheckBox downpaymentRatio40Box;
    private CheckBox downpaymentRatio50Box;
    private CheckBox downpaymentRatio60Box;
    /**
     * Defaults to 30 percent, matching the updatePricing(0.3F) call in loadData; the check boxes
     * set it to 0, 0.2, 0.3, 0.4, 0.5 or 0.6.
     */
    float downpaymentRatio = 0.3F;
    /**
     * 还款期限，月
     */
    private int repaymentMonths = 36;
    private RadioButton repaymentTerm1Button;
    private RadioButton repaymentTerm2Button;
    private RadioButton repaymentTerm3Button;
    private EditText usernameEdit;
    private EditText phoneEdit;
    private LinearLayout cityLayout;
    private TextView cityText;
    /**
     * Null until the user picks a city, so requestQuote falls back to CityPrefs.
     */
    private String selectedCityCode;
    private LinearLayout completionLayout;
    private ProgressBar completionProgress;
    private TextView completionText;
    /**
     * Page index sent to getLoanFinanceProviders, reset to 0 for each new query.
     */
    int pageNo = 0;
    boolean pendingRequest = false;
    /**
     * The car being financed; updatePricing and requestQuote both read it, so it must be set
     * before either runs.
     */
    CarTypeModel carType;
    private String carTypeId;
}
