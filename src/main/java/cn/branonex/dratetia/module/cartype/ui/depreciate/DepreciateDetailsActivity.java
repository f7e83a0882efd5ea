/*
 * Shows one price-cut offer for a car. initData reads the offer model, city id and city name from
 * the launching intent, binds the views and wires the clicks. When an offer is present, it fills
 * the header from that model and then asks CarTypeApi for more detail, passing a callback that
 * holds this activity. fillCarInfo shows one of two price layouts, chosen by the present flag.
 * onClick either opens the ask-price screen with data copied from the offer or shows and hides the
 * car list section.
 */
package cn.branonex.dratetia.module.cartype.ui.depreciate;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.depreciate.AskFloorModel;
import cn.branonex.dratetia.module.cartype.model.depreciate.DepreciateCarModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptionsUtils;
import cn.branonex.dratetia.widget.PageAlertView;
import depreciatelist.DepreciateCarAdapter;
import image.DisplayOptions;
import image.ImageDisplayer;

/**
 * 降价信息详情
 */
public class DepreciateDetailsActivity extends BaseActivity {

    /**
     * Offer passed in under "extra_carmodle". When it is null, initData neither fills nor loads,
     * and the ask-price click does nothing.
     */
    DepreciateCarModel carModel;
    /**
     * Given to the car list adapter in bindViews and copied into the ask-price model in onClick.
     */
    private String cityId;
    private String cityName;
    private DisplayOptions displayOptions;

    PageAlertView alertView;
    View loadingView;
    View containerView;

    /**
     * Layout 1 holds the struck-through reference price and the discounted price; layout 2 holds
     * the present info. fillCarInfo makes exactly one of them visible.
     */
    private LinearLayout priceLayout1;
    private LinearLayout priceLayout2;

    private TextView carNameText;
    private ImageView carImageView;
    private TextView nowPrice1Text;
    private TextView nowPrice2Text;
    private TextView presentPriceText;
    private TextView beforePriceText;
    private TextView depPriceText;

    private TextView remainDay1Text;
    private TextView remainDay2Text;
    private View askLowPriceButton;

    TextView saleTimeText;
    View showListView;
    private CheckBox showToggleCheckBox;

    TextView descText;
    TextView dealerNameText;
    private View is4sView;
    TextView dealerCompanyText;
    TextView dealerAddressText;

    private LinearLayout carListLayout;
    private ListView carListView;

    DepreciateCarAdapter carAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.m_ct_act_depreciate_details;
    }

    @Override
    protected void initData() {
        setupToolbar();
        getToolbar().setTitle("降价信息");
        carModel = getIntent().getParcelableExtra("extra_carmodle");
        cityId = getIntent().getStringExtra("extra_cityid");
        cityName = getIntent().getStringExtra("extra_cityname");
        displayOptions = ImageOptionsUtils.getDefaultOptions();
        // cityId must already be read at this point, because bindViews hands it to the adapter.
        // Views must also be bound before fillCarInfo writes into them.
        bindViews();
        bindListeners();
        if (carModel != null) {
            this.fillCarInfo();
            this.loadCarData();
        }
    }

    private void loadCarData() {
        // Shows the loading view and hides the content before the request. This method does not
        // switch them back.
        loadingView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.GONE);
        // The offer is looked up by its dealer id and serial id.
        CarTypeApi.getDepreciateDetail(carModel.getDealerID(), carModel.getSerialID(), new DepreciateDataCallback(this));
    }

    private void fillCarInfo() {
        // The picture URL is a template whose "{0}" and "{1}" placeholders become 360 and 240.
        // onClick builds the ask-price image the same way.
        ImageDisplayer.getInstance().display(
                carModel.getPicUrl().replace("{0}", "360").replace("{1}", "240"),
                carImageView, displayOptions);
        carNameText.setText(carModel.getCarName());
        nowPrice1Text.setText(String.format("%s万", carModel.getActPrice()));
        nowPrice2Text.setText(String.format("%s万", carModel.getActPrice()));
        remainDay1Text.setText(String.format("剩余%d天", carModel.getRemainDay()));
        remainDay2Text.setText(String.format("剩余%d天", carModel.getRemainDay()));
        // Replaces the plain texts set just above with a colored version. The span starts at index
        // 2, after the two-character prefix, and its length is the digit count. For example, 15
        // days gives "剩余15天", and light blue covers indices 2 to 4, which is "15".
        SpannableString remainDay = new SpannableString(String.format("剩余%d天", carModel.getRemainDay()));
        int lightBlue = getResources().getColor(R.color.m_ct_light_blue);
        remainDay.setSpan(new ForegroundColorSpan(lightBlue), 2, String.valueOf(carModel.getRemainDay()).length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        remainDay1Text.setText(remainDay);
        remainDay2Text.setText(remainDay);
        // A present flag of 1 shows the present layout. Any other value shows the reference and
        // discount layout.
        if (Integer.valueOf(carModel.getIsPresent()) == 1) {
            priceLayout1.setVisibility(View.GONE);
            priceLayout2.setVisibility(View.VISIBLE);
            presentPriceText.setText(carModel.getPreInfo());
        } else {
            priceLayout1.setVisibility(View.VISIBLE);
            priceLayout2.setVisibility(View.GONE);
            SpannableString beforePrice = new SpannableString(String.format("%s万", carModel.getReferPrice()));
            // The strikethrough covers the whole string, unit included. For example, "25.8万" is
            // struck from index 0 to its length of 5.
            beforePrice.setSpan(new StrikethroughSpan(), 0, beforePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            beforePriceText.setText(beforePrice);
            depPriceText.setText(String.format("%s万", carModel.getFavPrice()));
        }
        dealerNameText.setText(carModel.getDealerName());
        // The 4S marker is visible only when getIs4s is exactly 1.
        if (carModel.getIs4s() == 1){
            is4sView.setVisibility(View.VISIBLE);
        }else{
            is4sView.setVisibility(View.GONE);
        }

    }

    private void bindViews() {
        priceLayout1 = (LinearLayout) findViewById(R.id.m_ct_price_layout1);
        priceLayout2 = (LinearLayout) findViewById(R.id.m_ct_price_layout2);

        alertView = (PageAlertView) findViewById(R.id.m_ct_alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        containerView = findViewById(R.id.m_ct_container);

        carNameText = (TextView) findViewById(R.id.m_ct_car_name);
        carImageView = (ImageView) findViewById(R.id.m_ct_car_img);
        nowPrice1Text = (TextView) findViewById(R.id.m_ct_nowPrice1);
        nowPrice2Text = (TextView) findViewById(R.id.m_ct_nowPrice2);
        presentPriceText = (TextView) findViewById(R.id.m_ct_present);
        beforePriceText = (TextView) findViewById(R.id.m_ct_beforePrice);
        depPriceText = (TextView) findViewById(R.id.m_ct_depPrice);
        remainDay1Text = (TextView) findViewById(R.id.m_ct_remainDay1);
        remainDay2Text = (TextView) findViewById(R.id.m_ct_remainDay2);
        askLowPriceButton = findViewById(R.id.m_ct_askLowPriceBtn);

        saleTimeText = (TextView) findViewById(R.id.m_ct_saleTime);
        showListView = findViewById(R.id.m_ct_showList);
        showToggleCheckBox = (CheckBox) findViewById(R.id.m_ct_showTv);

        descText = (TextView) findViewById(R.id.m_ct_desc);
        dealerNameText = (TextView) findViewById(R.id.m_ct_dealerName);
        is4sView = findViewById(R.id.m_ct_is4s);
        dealerCompanyText = (TextView) findViewById(R.id.m_ct_dealer_company);
        dealerAddressText = (TextView) findViewById(R.id.m_ct_dealer_address);

        carListLayout = (LinearLayout) findViewById(R.id.m_ct_list_layout);
        carListView = (ListView) findViewById(R.id.m_ct_car_listView);
        // The adapter gets the city id before it is attached to the list view.
        carAdapter = new DepreciateCarAdapter(this);
        carAdapter.setCityId(cityId);
        carListView.setAdapter(carAdapter);
    }

    private void bindListeners() {
        // Both clicks go to this activity, and onClick tells them apart by comparing the view
        // reference.
        askLowPriceButton.setOnClickListener(this);
        showListView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == askLowPriceButton) {
            // The ask-price screen opens only when a car model is present and its serial id is
            // not 0; otherwise the click does nothing.
            if (carModel != null && Long.valueOf(carModel.getSerialID()) != 0) {
                AskFloorModel model = new AskFloorModel();
                model.setCarId(carModel.getCarID());
                model.setCarName(carModel.getCarName());
                model.setDealerId(carModel.getDealerID());
                model.setDealerName(carModel.getDealerName());
                model.setCarImg(carModel.getPicUrl().replace("{0}", "360").replace("{1}", "240"));
                model.setCityId(cityId);
                model.setCityName(cityName);
                AskFloorPriceActivity.start(this, model);
            }
        } else if (v == showListView) {
            // The checkbox mirrors the list. Collapsing sets "继续阅读" and unchecks it; expanding
            // sets "收起" and checks it.
            if (carListLayout.getVisibility() == View.VISIBLE) {
                carListLayout.setVisibility(View.GONE);
                showToggleCheckBox.setText("继续阅读");
                showToggleCheckBox.setChecked(false);
            } else {
                carListLayout.setVisibility(View.VISIBLE);
                showToggleCheckBox.setText("收起");
                showToggleCheckBox.setChecked(true);
            }
        }
    }
}
