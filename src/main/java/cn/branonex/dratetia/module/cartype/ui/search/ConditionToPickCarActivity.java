/*
 * Shows a car list filtered by price range, vehicle level and country, and is opened through start
 * with optional price and level indexes. initData maps those indexes through parallel label and
 * value arrays, seeds the ConditionFilter and the select menu, wires the RecyclerView adapter and
 * its footer, then runs the first load. loadCars turns the current selection into request
 * parameters, cancels pending CarTypeApi requests and passes the response to CarListCallback along
 * with the position. A null position means a first-page load with the loading view shown; a
 * non-null one is sent as pos.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import api.CarTypeApi;

import helper.ConditionFilter;

import navigation.CarInfoNavigator;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.ui.search.adapter.CarSearchListener;
import cn.branonex.dratetia.module.cartype.ui.search.adapter.ConditionCarAdapter;
import cn.branonex.dratetia.module.cartype.widget.SelectMenuView;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.nearby.widget.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.clutils.helper.ViewFinder;
import com.dodola.rocoo.Hack;

import com.dratetia.support.cldata.RequestParams;

public class ConditionToPickCarActivity extends BaseActivity implements CarSearchListener {

    ConditionFilter conditionFilter;

    RecyclerView carList;
    PageAlertView alertView;
    View loadingView;
    SelectMenuView menuView;
    ConditionCarAdapter carAdapter;
    YFootView footView;

    String selectedPos = null;
    Handler handler = new Handler();
    int levelCode;
    String priceRange;
    int countryId;
    int rightTypeId;
    String priceLabel;
    String levelLabel;
    String countryLabel;

    /**
     * Aligned by index with priceLabels, so the same index picks both the range sent in requests
     * and the label shown in the menu.
     */
    String[] priceRanges ={
            "0_5","5_8","8_12","12_18","18_25","25_40","40_80","80_100000"
    };
    String[] priceLabels ={
            "0-5万","5-8万","8-12万","12-18万","18-25万","25-40万","40-80万","80-100000万"
    };

    /**
     * Aligned by index with levelLabels. Any code above 0 is sent as the level parameter.
     */
    int[] levelCodes ={
           1,2,3, 4,5,6,7,8,9,10,11
    };
    String[] levelLabels ={
            "微型车","小型车","紧凑型车","中型车","中大型车","豪华车","MPV","SUV","跑车","面包车","皮卡"
    };

    /**
     * Aligned by index with countryLabels. The first entry, -1, pairs with the unrestricted label,
     * and because it is not above 0 it keeps the country parameter out of requests.
     */
    int[] countryIds ={
            -1,1,2,3,12,18,13,14,3
    };
    String[] countryLabels ={
            "不限","合资","进口","自主","德系","日系","韩系","美系","欧系"
    };

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null context makes this do nothing. A negative index is not put into the intent, so
     * initData uses its default index of 2 for that filter.
     */
    public static void start(Context context,int priceIndex,int levelIndex){
        if(context==null){
            return;
        }
        Intent intent = new Intent(context,ConditionToPickCarActivity.class);
        if(priceIndex>=0) {
            intent.putExtra("extra_int_price", priceIndex);
        }
        if(levelIndex >=0){
            intent.putExtra("extra_int_level", levelIndex);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_activit_condition_to_pick_car;
    }

    @Override
    protected void initData() {
        initToolbar();
        bindViews(new ViewFinder(this));


        conditionFilter = ConditionFilter.create(this);
        // The default of 2 picks the third entry of each array, for example the 8_12 price range
        // and level code 3. These indexes go straight into the arrays, so they must be within each
        // array's length.
        int priceIndex = getIntent().getIntExtra("extra_int_price",2);
        int levelIndex = getIntent().getIntExtra("extra_int_level",2);
        priceLabel = priceLabels[priceIndex];
        priceRange = priceRanges[priceIndex];
        conditionFilter.priceIndex = priceIndex;

        levelLabel = levelLabels[levelIndex];
        levelCode = levelCodes[levelIndex];
        conditionFilter.levelIndex = levelIndex;

        // Country and right type start unrestricted, and -1 keeps both out of the request.
        countryLabel = countryLabels[0];
        countryId = -1;
        rightTypeId = -1;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        carList.setLayoutManager(layoutManager);

        carAdapter = new ConditionCarAdapter();
        footView = new YFootView(this, R.drawable.m_ct_selector_default_white_pressed_grey, carList);
        footView.setOnMoreListener(new FootLoadMoreListener(this));
        carAdapter.setFootView(footView);
        // The adapter reports item actions back through CarSearchListener, which this activity
        // implements with openCarPage and onFilterCleared.
        carAdapter.setListener(this);

        carList.setAdapter(carAdapter);

        // Menu items are in the order price, level, country, each showing the label chosen above.
        menuView.setItems(new String[]{priceLabel,levelLabel ,countryLabel});
        menuView.setOnMenuSelectListener(new MenuSelectListener(this));
        // A null position starts a first-page load with the loading view visible.
        loadCars((String)null);
    }

    private void bindViews(ViewFinder v) {
        carList = (RecyclerView) findViewById(R.id.m_ct_recyclerview);
        alertView = (PageAlertView) v.find(R.id.m_ct_alert_view);
        loadingView = v.find(R.id.dratetia_loading_view);
        menuView = (SelectMenuView) v.find(R.id.m_ct_select_menu_view);
    }

    private void initToolbar() {
        initBaseTitle();
        getToolbar().setTitle("智能选车");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onFilterCleared(String filterKey) {

    }


    @Override
    public void openCarPage(String carId, String carName) {
        CarInfoNavigator.open(this, carId);
    }



    /**
     * Returns the list to an empty first-page state. It scrolls to the top only when items exist,
     * forgets the paging position, and hides the loading and alert views before clearing the
     * adapter data.
     */
    final void resetCarList() {
        loadingView.setVisibility(View.GONE);
        if (carAdapter.getDataSize() > 0) {
            carList.scrollToPosition(0);
        }
        selectedPos = null;
        alertView.hide();
        carAdapter.clearData();
    }



    /**
     * Repeats the load with selectedPos. After resetCarList that value is null, so the reload
     * starts again from the first page.
     */
    final void reloadCarList() {
        loadCars(selectedPos);
    }

    /**
     * price_range is always sent; level, country and right_type are sent only when positive. With
     * the defaults this sends price_range 8_12 and level 3, with no country or right_type.
     */
    private void loadCars(String carPos) {
        RequestParams params = new RequestParams();
        params.put("price_range",priceRange);
        if(levelCode>0) {
            params.put("level",levelCode);
        }
        if(countryId>0){
            params.put("country",countryId);
        }
        if(rightTypeId>0){
            params.put("right_type",rightTypeId);
        }
        if (carPos != null) {
            params.put("pos",carPos);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Cancels pending CarTypeApi requests before the new search starts. The callback receives
        // this activity and carPos.
        CarTypeApi.cancelRequests();
        CarTypeApi.searchByCondition(params, new CarListCallback(this,carPos));
    }


    /**
     * Releases the filter created in initData and cancels outstanding searches before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if(conditionFilter!=null) {
            conditionFilter.release();
        }
        CarTypeApi.cancelRequests();
        super.onDestroy();
    }
}
