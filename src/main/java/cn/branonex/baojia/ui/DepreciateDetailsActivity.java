/*
 * Shows one price-cut offer. onCreate reads the series, car type, news and city values from the
 * intent, wires the views in initViews and calls loadData. loadData requests the detail through
 * BaojiaService and fills three optional blocks: the offer via bindData, the dealer, and a text
 * with a car list. bindData also stores the offer in carModel, which onClick later uses to open
 * the floor-price request for that dealer; the same listener toggles the car list. The loading
 * view stays up until the call returns, and the alert view covers both failure and an empty
 * result.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.DealerSubmitModel;
import cn.branonex.baojia.model.JsonDepreciateDetail;
import cn.branonex.baojia.model.YiCheCarModel;
import cn.branonex.baojia.ui.adapter.CarListAdapter;
import cn.branonex.baojia.utils.GsonHelper;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.cldata.DataFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 降价车详情
 */
public class DepreciateDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {

    //##加载图片
    private RequestManager imageLoader;
    private PageAlertView alertView;
    private View loadingView;
    private View mainView;
    private String seriesId;
    private String carTypeId;
    private String newsId;
    private String cityId;
    private String cityName;
    /**
     * List position received under "pos"; it is only forwarded to AskFloorPriceActivity.
     */
    private int position;

    private LinearLayout priceLayout1;
    private LinearLayout priceLayout2;
    private TextView carName;
    private ImageView carImg;
    private TextView nowPrice1;
    private TextView nowPrice2;
    private TextView present;
    private TextView remainDay1;
    private TextView remainDay2;
    private TextView dealerName;
    private TextView dealerCompany;
    private TextView dealerAddress;
    private View askLowPriceBtn;
    private TextView beforePrice;
    private TextView depPrice;
    private TextView saleTime;
    private View showList;
    private LinearLayout listLayout;
    private ListView carListView;
    private TextView desc;
    private CheckBox showTv;
    private View is4sView;

    /**
     * Set by bindData once the detail arrives and null until then, so the ask button does nothing
     * before data loads.
     */
    private CarDepreciateModel carModel;

    private CarListAdapter adapter;

    /**
     * Created along with the activity instance and used only by loadData.
     */
    BaojiaService api = DataFactory.create(BaojiaService.class);


    /**
     * Must run after setContentView, since every lookup searches the inflated layout. It also
     * makes this activity the click listener for the ask button and the list toggle, and gives the
     * list an empty adapter that loadData fills later.
     */
    private void initViews() {

        loadingView = findViewById(R.id.bj_loading_view);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        mainView = findViewById(R.id.main_view);

        priceLayout1 = (LinearLayout) findViewById(R.id.price_layout1);
        priceLayout2 = (LinearLayout) findViewById(R.id.price_layout2);
        carName = (TextView) findViewById(R.id.car_name);
        carImg = (ImageView) findViewById(R.id.car_img);
        nowPrice1 = (TextView) findViewById(R.id.nowPrice1);
        nowPrice2 = (TextView) findViewById(R.id.nowPrice2);
        present = (TextView) findViewById(R.id.present);
        beforePrice = (TextView) findViewById(R.id.beforePrice);
        depPrice = (TextView) findViewById(R.id.depPrice);
        remainDay1 = (TextView) findViewById(R.id.remainDay1);
        remainDay2 = (TextView) findViewById(R.id.remainDay2);
        askLowPriceBtn = findViewById(R.id.askLowPriceBtn);
        askLowPriceBtn.setOnClickListener(this);
        saleTime = (TextView) findViewById(R.id.saleTime);
        showList = findViewById(R.id.showList);
        showList.setOnClickListener(this);
        showTv = (CheckBox) findViewById(R.id.showTv);
        desc = (TextView) findViewById(R.id.desc);

        dealerName = (TextView) findViewById(R.id.dealerName);
        is4sView = findViewById(R.id.is4s);
        dealerCompany = (TextView) findViewById(R.id.dealer_company);
        dealerAddress = (TextView) findViewById(R.id.dealer_address);

        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        carListView = (ListView) findViewById(R.id.car_listView);
        adapter = new CarListAdapter(this);
        carListView.setAdapter(adapter);

    }

    private void loadData() {
        // Both callbacks hide this once they run.
        loadingView.setVisibility(View.VISIBLE);
        api.getPriceDetails(seriesId, carTypeId, newsId).enqueue(new Callback<JsonDepreciateDetail>() {
            @Override
            public void onResponse(Call<JsonDepreciateDetail> call, Response<JsonDepreciateDetail> response) {

                // The reply can arrive after the screen is gone; when isActivityDead reports that,
                // no view is touched.
                if (isActivityDead()) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                JsonDepreciateDetail detailResponse = response.body();
                // Only code 1 with a data block counts as success. Otherwise the server message is
                // shown, or an empty message when there is no body, as with a non-2xx response
                // where Retrofit's body() is null.
                if (detailResponse != null && detailResponse.getCode() == 1 &&
                        detailResponse.data != null) {

                    boolean dataAvailable = false;
                    boolean dealersAvailable = false;
                    boolean contentAvailable = false;

                    // Defaults passed to the car list adapter when there is no details block: a
                    // value other than "1" and empty info text.
                    String present = "0";
                    String preInfo = "";
                    if (detailResponse.data.details != null) {
                        dataAvailable = true;
                        DepreciateDetailsActivity.this.bindData(detailResponse.data.details);
                        present = detailResponse.data.details.getIsPresent();
                        preInfo = detailResponse.data.details.getPreInfo();
                    }

                    if (detailResponse.data.dealers != null) {
                        dealersAvailable = true;
                        // Each dealer field hides its view when empty instead of leaving a blank
                        // line.
                        if (!TextUtils.isEmpty(detailResponse.data.dealers.getDealerName())) {
                            dealerName.setText(detailResponse.data.dealers.getDealerName());
                        } else {
                            dealerName.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(detailResponse.data.dealers.getDealerFullName())) {
                            dealerCompany.setText(detailResponse.data.dealers.getDealerFullName());
                        } else {
                            dealerCompany.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(detailResponse.data.dealers.getDealerSaleAddr())) {
                            dealerAddress.setText(detailResponse.data.dealers.getDealerSaleAddr());
                        } else {
                            dealerAddress.setVisibility(View.GONE);
                        }
                    }

                    if (detailResponse.data.content != null) {
                        contentAvailable = true;
                        DepreciateDetailsActivity.this.desc.setText(detailResponse.data.content.Title);

                        List<YiCheCarModel> cars = detailResponse.data.content.CarList;
                        // A missing or empty car list hides the toggle, so listLayout can then
                        // never be opened.
                        if (cars != null && !cars.isEmpty()) {
                            adapter.setData(cars, present, preInfo);
                            adapter.notifyDataSetChanged();
                        } else {
                            showList.setVisibility(View.GONE);
                        }

                    }

                    // The page counts as empty only when all three blocks are missing; any one of
                    // them is enough to reveal mainView.
                    if (!dealersAvailable && !dataAvailable && !contentAvailable) {
                        alertView.show(detailResponse.getMsg(), R.drawable.bj_icon_network_no_result);
                    } else {
                        mainView.setVisibility(View.VISIBLE);
                        alertView.hide();
                    }

                } else {
                    alertView.show(detailResponse != null ? detailResponse.getMsg() : "",
                            R.drawable.bj_icon_network_no_result);
                }
            }

            @Override
            public void onFailure(Call<JsonDepreciateDetail> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == askLowPriceBtn) {
            // Requires carModel from bindData and a serial id other than 0.
            if (carModel != null && Long.valueOf(carModel.getSerialID()) != 0) {
                // The dealer is sent as a one-element JSON array of DealerSubmitModel, serialized
                // with GsonHelper's Gson.
                List<DealerSubmitModel> dealers = new ArrayList<>();
                dealers.add(new DealerSubmitModel(String.valueOf(carModel.getDealerID()), carModel.getDealerName(),
                        String.valueOf(carModel.getCiytID())));
                String data = GsonHelper.getGson().toJson(dealers);
                // Passes the car id, the city from this screen's intent, the serialized dealers,
                // the literal "SelSec" and the list position.
                AskFloorPriceActivity.startForDealer(v.getContext(), String.valueOf(carModel.getCarID()), cityId, cityName, data, "SelSec", position);
            }
        } else if (v == showList) {
            // Keeps the checkbox in step with the list. Visible means label "收起" and checked;
            // hidden means "继续阅读" and unchecked.
            if (listLayout.getVisibility() == View.VISIBLE) {
                listLayout.setVisibility(View.GONE);
                showTv.setText("继续阅读");
                showTv.setChecked(false);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                showTv.setText("收起");
                showTv.setChecked(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_depreciate_details);

        // Every extra comes from start. A missing string extra reads as null, and position
        // defaults to 0.
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        carTypeId = getIntent().getStringExtra("extra_string_car_type_id");
        newsId = getIntent().getStringExtra("extra_string_news_id");
        cityId = getIntent().getStringExtra("extra_string_city_id");
        cityName = getIntent().getStringExtra("extra_string_city_name");
        position = getIntent().getIntExtra("pos", 0);

        // Must exist before loadData, because bindData loads the picture through it.
        imageLoader = Glide.with(this);
        setTitle("降价详情");
        // initViews must come before loadData, since the callbacks write to the views it finds.
        initViews();
        loadData();
    }

    /**
     * The keys here must match the ones onCreate reads.
     */
    public static void start(Context context, String seriesId, String carTypeId, String newsId, String cityId, String cityName, int position) {
        Intent intent = new Intent(context, DepreciateDetailsActivity.class);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_string_news_id", newsId);
        intent.putExtra("extra_string_city_id", cityId);
        intent.putExtra("extra_string_city_name", cityName);
        intent.putExtra("pos", position);
        context.startActivity(intent);
    }

    private void bindData(CarDepreciateModel car) {
        if (car == null) return;
        this.carModel = car;
        // The picture URL is a template in which {0} becomes 360 and {1} becomes 240; for example,
        // "img_{0}x{1}.jpg" turns into "img_360x240.jpg".
        String url = car.getPicUrl().replace("{0}", "360").replace("{1}", "240");
        imageLoader.load(url).into(carImg);

        carName.setText(car.getCarName());

        // Both price layouts get the same price and remaining days, so whichever one is shown
        // below is already filled.
        nowPrice1.setText(car.getActPrice() + "万");
        nowPrice2.setText(car.getActPrice() + "万");

        remainDay1.setText("剩余" + car.getRemainDay() + "天");
        remainDay2.setText("剩余" + car.getRemainDay() + "天");

        // isPresent is parsed as an integer. A value of 1 shows the gift layout with its text, any
        // other number shows the struck-through reference price beside the discount price, and a
        // non-numeric value throws NumberFormatException.
        if (Integer.valueOf(car.getIsPresent()) == 1) {
            priceLayout1.setVisibility(View.GONE);
            priceLayout2.setVisibility(View.VISIBLE);
            present.setText(car.getPreInfo());

        } else {
            priceLayout1.setVisibility(View.VISIBLE);
            priceLayout2.setVisibility(View.GONE);

            beforePrice.setText(car.getReferPrice() + "万");
            // OR-ing keeps the existing paint flags and adds strike-through.
            beforePrice.setPaintFlags(beforePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            depPrice.setText(car.getFavPrice() + "万");

        }

        // loadData handles the dealers block after calling this method, so a non-empty dealer name
        // there overwrites this one.
        dealerName.setText(car.getDealerName());
        if (car.getIs4s() == 1) {
            is4sView.setVisibility(View.VISIBLE);
        } else {
            is4sView.setVisibility(View.GONE);
        }

        // Only the part before the first "T" of each time is shown, followed by "日"; for example,
        // "dateTtime" displays as "date日".
        String[] beginDateTime = car.getUpdateTime().split("T");
        String[] endDateTime = car.getEndDateTime().split("T");
        saleTime.setText(beginDateTime[0] + "日 - " + endDateTime[0] + "日");
    }

}
