/*
 * Lists price-cut cars of one series for a city. initView reads the series from the intent, sets
 * up the list with a load-more footer and a toolbar city item, and picks the city from saved
 * preferences, then from the located city. If neither is complete, it starts a CityLocator and
 * waits. loadCars fetches with the loading view shown and the list hidden, while loadMoreCars
 * fetches again with the current filter. A new city from onActivityResult clears the list and
 * loads again. Each request handle is stored in currentRequest, and both load methods call i() on
 * the previous one first.
 */
package cn.branonex.dratetia.module.cartype.ui.depreciate;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.depreciate.DepreciateCarModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.nearby.widget.YFootView;
import cn.branonex.dratetia.utils.CityLocator;
import cn.branonex.dratetia.widget.PageAlertView;

import ej.p_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 降价队列详情
 */
public class DepreciateActivity extends BaseActivity {

    private String seriesId;
    String cityId, cityName;
    RecyclerView recyclerView;
    adapters.DepreciateAdapter adapter;
    View loadingView;
    PageAlertView alertView;
    YFootView footView;
    List<DepreciateCarModel> cars = new ArrayList<>();
    /**
     * Passed to every getDepreciateCars call. resetList sets it back to null.
     */
    String filter;
    private CityLocator locator;
    private p_2 currentRequest;

    @Override
    protected int getLayoutResId() {
        return R.layout.m_ct_act_dep_layout;
    }

    @Override
    protected void initView() {
        seriesId = getIntent().getStringExtra("series_id");
        String seriesName = getIntent().getStringExtra("series_name");
        recyclerView = (RecyclerView) findViewById(R.id.m_ct_dep_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);

        adapter = new adapters.DepreciateAdapter(this);
        adapter.setData(cars);
        recyclerView.setAdapter(adapter);

        footView = new YFootView(this, R.drawable.selector_list_item_white_gray, recyclerView);
        // The footer is added to the adapter after the car list, and its listener asks for more
        // cars.
        footView.setOnMoreListener(new LoadMoreListener(this));
        adapter.addFooterView(footView);

        initToolbar();
        // The title reads "<series>降价" when a series name was passed, or a generic title
        // otherwise.
        if (!TextUtils.isEmpty(seriesName)) {
            getToolbar().setTitle(String.format("%s降价", seriesName));
        } else {
            getToolbar().setTitle("降价信息");
        }
        // Menu item id 1 shows the city name once one is known; CityMenuListener handles taps on
        // it.
        MenuItemCompat.setShowAsAction(getToolbar().getMenu().add(0, 1, 1, " 城市"), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        getToolbar().setOnMenuItemClickListener(new CityMenuListener(this));

        cityName = store.CarTypePrefs.getCityName(this);
        cityId = store.CarTypePrefs.getCityId(this);
        // Falls back when either saved value is empty. Only if the located city is also incomplete
        // does the screen show loading, hide the list and start locating.
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityId)) {
            cityId = location.LocationPrefs.getCityId(this);
            cityName = location.LocationPrefs.getCityName(this);
            if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityId)) {
                locator = CityLocator.create(this);
                locator.setListener(new LocateListener(this));
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                locator.start();
            } else {
                getToolbar().getMenu().findItem(1).setTitle(cityName);
                loadCars();
            }
        } else {
            getToolbar().getMenu().findItem(1).setTitle(cityName);
            loadCars();
        }
    }

    final void loadCars() {
        if (currentRequest != null) {
            currentRequest.i();
        }
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        currentRequest = api.CarTypeApi.getDepreciateCars(seriesId, cityId, filter, new CarsCallback(this));
    }

    final void loadMoreCars() {
        if (currentRequest != null) {
            currentRequest.i();
        }
        // More cars are requested only with a non-empty filter, and the results go to
        // MoreCarsCallback instead of CarsCallback.
        if (!TextUtils.isEmpty(filter)) {
            currentRequest = api.CarTypeApi.getDepreciateCars(seriesId, cityId, filter, new MoreCarsCallback(this));
        }
    }

    private void resetList() {
        if (adapter.getDataCount() > 0) {
            recyclerView.a(0);
        }
        // Clears the filter, the alert and the car list so the next loadCars starts from an empty
        // screen.
        filter = null;
        alertView.hide();
        cars.clear();
        adapter.refresh();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 100) {
            String code = data.getStringExtra("tag_city_code");
            String name = data.getStringExtra("tag_city_name");
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                getToolbar().getMenu().findItem(1).setTitle(name);
                store.CarTypePrefs.saveCityName(this, name);
                store.CarTypePrefs.saveCityId(this, code);

                // The city is saved whenever one is picked, but the list resets and reloads only
                // when the code changed.
                if (!code.equals(cityId)) {
                    cityId = code;
                    resetList();
                    loadCars();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // The locator exists only when initView had to locate the city, hence the null check. It
        // is destroyed before super.onDestroy.
        if (locator != null) {
            locator.destroy();
        }
        super.onDestroy();
    }
}
