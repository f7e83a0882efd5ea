/*
 * Opens with a series, fetches its car types for the current city and lists each as year, name and
 * reference price. The cars list backs the rows by position, so a tap maps straight to its model.
 * A pick builds both events from the series and the car and then finishes, so the screen serves
 * one pick. A missing series or series id closes it before any request.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.model.CarMarketAttributeModel;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.JsonCarSeries;
import cn.branonex.baojia.params.CarSummary;

import com.dratetia.support.cldata.DataFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a car type of one series: lists the series' car types (all of them when showAll is "1",
 * else those on sale) and hands the pick to the screen that asked, as a CarSummary (and as a
 * CarSelectedEvent for the forum's composer), then closes.
 */
public class SelectCarTypeActivity extends BaseActionBarActivity {

    /**
     * Read from the intent; its alias name can be filled in from the answer, and pick reads its
     * fields.
     */
    private CarSeriesModel series;
    private String showAll;
    /**
     * Passed to the request as is; it is null for the overloads that take no source.
     */
    private String enterFrom;
    private ListView listView;
    private TextView messageView;
    /**
     * Same order as the adapter's rows.
     */
    private final List<CarTypeModelNew> cars = new ArrayList<>();

    /**
     * Starts with no entry source.
     */
    public static void start(Context context, CarSeriesModel series, String showAll) {
        start(context, null, series, showAll);
    }

    public static void start(Context context, String enterFrom, CarSeriesModel series, String showAll) {
        Intent intent = new Intent(context, SelectCarTypeActivity.class);
        intent.putExtra("extra_series", series);
        intent.putExtra("extra_show_all", showAll);
        intent.putExtra("extra_enter_from", enterFrom);
        // Android requires a new task when starting from a non-Activity context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, CarSeriesModel series, String showAll) {
        start(context, null, series, showAll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        series = (CarSeriesModel) getIntent().getSerializableExtra("extra_series");
        showAll = getIntent().getStringExtra("extra_show_all");
        enterFrom = getIntent().getStringExtra("extra_enter_from");
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        listView = new ListView(this);
        messageView = new TextView(this);
        messageView.setGravity(android.view.Gravity.CENTER);
        root.addView(listView);
        root.addView(messageView);
        setContentView(root);
        // Without a series or its id nothing can be requested, so the screen closes at once.
        if (series == null || TextUtils.isEmpty(series.getSerialID())) {
            finish();
            return;
        }
        setTitle(series.getAliasName());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(cars.get(position));
            }
        });
        load();
    }

    private void load() {
        messageView.setText("正在加载...");
        // With no chosen city, an empty city id is sent.
        String cityId = AppGlobals.city == null ? "" : AppGlobals.city.getCityId();
        // A null or empty showAll is sent as "0", the on-sale list.
        DataFactory.create(BaojiaService.class)
                .getSeriesInfoAndList(series.getSerialID(), cityId, TextUtils.isEmpty(showAll) ? "0" : showAll, enterFrom)
                .enqueue(new retrofit2.Callback<JsonCarSeries>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonCarSeries> call, retrofit2.Response<JsonCarSeries> response) {
                        // Ignores an answer that arrives after the screen is gone.
                        if (isActivityDead()) {
                            return;
                        }
                        JsonCarSeries body = response.body();
                        // Success needs code 1 and a non-empty list; anything else leaves the
                        // message showing and no rows.
                        if (body == null || body.getCode() != 1 || body.getData() == null
                                || body.getData().getList() == null || body.getData().getList().isEmpty()) {
                            messageView.setText("暂无车型");
                            return;
                        }
                        // a caller that knows the series by id only (the praise form) gets its name, and the bar its title, from the answer
                        if (TextUtils.isEmpty(series.getAliasName())) {
                            series.setAliasName(body.getData().getAliasName());
                            setTitle(series.getAliasName());
                        }
                        show(body.getData().getList());
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonCarSeries> call, Throwable t) {
                        if (!isActivityDead()) {
                            messageView.setText("网络异常");
                        }
                    }
                });
    }

    /**
     * Row text: a year Y gives the prefix "Y款 " and a reference price P the suffix "  P". Each
     * part is dropped when the market data or that field is null, so a car with neither shows only
     * its name.
     */
    private void show(List<CarTypeModelNew> list) {
        cars.clear();
        cars.addAll(list);
        List<String> rows = new ArrayList<>();
        for (CarTypeModelNew car : cars) {
            CarMarketAttributeModel market = car.getMarket_attribute();
            String year = market == null || market.getYear() == null ? "" : market.getYear() + "款 ";
            String price = market == null || market.getOfficial_refer_price() == null ? "" : "  " + market.getOfficial_refer_price();
            rows.add(year + car.getCar_name() + price);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // Clears and hides the loading message once rows exist.
        messageView.setText("");
        messageView.setVisibility(View.GONE);
    }

    /** Posts the picked car to the screen that asked and closes. */
    void pick(CarTypeModelNew car) {
        CarSummary summary = new CarSummary();
        summary.seriesId = series.getSerialID();
        summary.seriesName = series.getAliasName();
        summary.brandName = series.getBrandName();
        summary.brandLogo = series.getBrandLogo();
        if (series.getBrand() != null) {
            summary.brandId = series.getBrand().getMasterID();
        }
        summary.carId = car.getCar_id();
        summary.carName = car.getCar_name();
        summary.logo = series.getPicture();
        CarMarketAttributeModel market = car.getMarket_attribute();
        if (market != null) {
            summary.year = market.getYear();
            summary.referPrice = market.getOfficial_refer_price();
        }
        EventBus.getDefault().post(summary);
        // The CarSelectedEvent carries the series picture as its image.
        EventBus.getDefault().post(new CarSelectedEvent(car.getCar_id(), car.getCar_name(), series.getAliasName(), series.getPicture()));
        finish();
    }
}
