/*
 * Lets the user pick a city from a list headed by a location entry, with a drawer sub-list three
 * quarters of the screen wide. initViews builds both RecyclerViews, starts a LocationHelper and
 * requests the top-level list through CarTypeApi.getCities with a null argument. loadCities
 * requests one province's entries and keeps the pending Task so that an earlier one is cancelled.
 * showSubCities refills the sub-list. Item clicks, location results and API responses go to
 * separate listener and callback classes that each receive this activity.
 */
package cn.branonex.dratetia.module.cartype.ui.citylist;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import api.CarTypeApi;
import adapter.CityAdapter;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.citylist.YiCheCityModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dodola.rocoo.Hack;

import api.CarTypeApi.Task;

import java.util.ArrayList;
import java.util.List;

public class CarTypeCityListActivity extends BaseActivity {

    List<YiCheCityModel> cities = new ArrayList<>();
    View loadingView;

    RecyclerView subCityList;
    CityAdapter subCityAdapter;
    List<YiCheCityModel> subCities = new ArrayList<>();

    int selectedIndex;

    TextView locationText;
    CityAdapter cityAdapter;

    private int screenWidth;

    DrawerLayout drawerLayout;
    PageAlertView alertView;

    String cityName;
    String cityCode;

    private Task cityLoadTask;

    private LocationHelper locator;

    // Keeps a reference to the hotfix Hack class
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_act_yiche_citylist;
    }

    @Override
    protected void initViews() {

        initBaseTitle();
        getTitleBar().setTitle("选择城市");

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Read before setupSubCityList, which sizes the sub-list from it; reversing the two would
        // give a width of 0.
        screenWidth = display.getWidth();

        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.m_ct_alert);

        drawerLayout = (DrawerLayout) findViewById(R.id.m_ct_drawer_layout);

        setupCityList();

        setupSubCityList();


        //开始定位
        locator = LocationHelper.getInstance(this);
        locator.setListener(new CityLocationListener(this));
        locator.start();

        locateCity();
    }

    @Override
    protected void onDestroy() {
        // Stops the helper started in initViews; the null check covers the activity being
        // destroyed before initViews ran.
        if (locator != null) {
            locator.stop();
        }
        super.onDestroy();
    }

    private void setupCityList() {
        RecyclerView listview = (RecyclerView) findViewById(R.id.m_ct_city_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listview.setLayoutManager(layoutManager);

        //定位列表
        View headerView = LayoutInflater.from(this).inflate(R.layout.m_ct_city_location_text, null);

        locationText = (TextView) headerView.findViewById(R.id.m_ct_location_city);
        locationText.setOnClickListener(new LocateClickListener(this));
        locationText.setText("正在定位城市...");

        cityAdapter = new CityAdapter(this, false);
        cityAdapter.setHeaderView(headerView);
        cityAdapter.setData(cities);
        listview.setAdapter(cityAdapter);

        cityAdapter.setOnItemClickListener(new CityItemListener(this));
    }

    private void setupSubCityList() {
        subCityList = (RecyclerView) findViewById(R.id.m_ct_city_sub_list);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        subCityList.setLayoutManager(layoutManager2);
        ViewGroup.LayoutParams layoutParams = subCityList.getLayoutParams();
        // Integer arithmetic multiplies first, so a 1080 px screen gives 1080 × 3 / 4 = 810 px.
        layoutParams.width = screenWidth * 3 / 4;
        subCityList.setLayoutParams(layoutParams);

        subCityAdapter = new CityAdapter(this, true);

        subCityAdapter.setData(subCities);
        subCityList.setAdapter(subCityAdapter);

        subCityAdapter.setOnItemClickListener(new SubCityItemListener(this));

    }

    void loadCities(String prov) {
        // At most one sub-city request is tracked; choosing a new province cancels the earlier
        // Task before replacing it.
        if (cityLoadTask != null) {
            cityLoadTask.cancel();
        }
        loadingView.setVisibility(View.VISIBLE);
        cityLoadTask = CarTypeApi.getCities(prov, new SubCitiesCallback(this));
    }

    void showSubCities(List<YiCheCityModel> data) {
        subCities.clear();
        subCities.addAll(data);
        subCityAdapter.notifyDataSetChanged();

        // Scrolling back to the top is skipped for an empty list, which has no position 0.
        if (subCityAdapter.getItemCount() > 0) {
            subCityList.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {

    }

    void locateCity() {

        loadingView.setVisibility(View.VISIBLE);
        // The returned Task is not stored in cityLoadTask, so loadCities never cancels this
        // request.
        CarTypeApi.getCities(null, new CitiesCallback(this));
    }

}
