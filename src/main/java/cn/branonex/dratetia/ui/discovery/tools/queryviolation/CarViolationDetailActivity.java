/*
 * Shows the saved cars as swipeable pages, one violation fragment per car, with the toolbar titled
 * after the selected car. The cars are read from the car store into displayedCars, and the pager
 * adapter holds that same list, so every reload clears and refills it in place and then notifies
 * the pager and its indicator. After the views are set up, checkUpdates refreshes the city config
 * at most once a day and uploads the push token at most every 12 hours. It then fetches the
 * account's car list on a background thread and replaces the local cars with it. The settings
 * screen (request 1001) and the add-car screen (request 1002) report back through
 * onActivityResult, which reloads the pages, syncs the cars to the server, or closes this screen.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.ViolationApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.db.CarInfoDao;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.JsonCarInfoModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.CityListParser;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.ViolationConfig;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.ViolationPrefs;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.android.volley.a.VolleyListener;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.android.volley.a.VolleyParams;
import com.dratetia.support.clutils.utils.Logger;
import com.net.http.client.callback.JsonHttpCallback;
import com.umeng.message.PushAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆详情
 */
public class CarViolationDetailActivity extends BaseActivity {

    private ClToolbar toolbar;
    private CirclePageIndicator pageIndicator;
    private ViewPager viewPager;
    private CarInfoDao carStore;
    private CarPagerAdapter pagerAdapter;

    /**
     * Shared by reference with pagerAdapter. It is only ever cleared and refilled, never
     * reassigned, so the adapter always counts and reads the current cars.
     */
    private List<BisCarInfo> displayedCars = new ArrayList<BisCarInfo>();
    /**
     * Snapshot taken once in initView and used only for the first toolbar title; later reloads
     * change displayedCars, not this list.
     */
    List<BisCarInfo> carInfos;

    /**
     * Kept so onDestroy can interrupt the car refresh started by refreshCarInfo.
     */
    Thread refreshThread;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery_tools_violation_detail;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // The store must be set before the getAllCars call below and before checkUpdates, which
        // both read it.
        carStore = AppInitializer.getCarInfoDao();

        toolbar = (ClToolbar) findViewById(R.id.navigationBar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        toolbar.setNavigationIcon(R.drawable.selector_generic_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MenuHelper.inflateMenu(toolbar, R.menu.violation_detail_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_setting) {
                    Intent intent = new Intent(CarViolationDetailActivity.this, SettingActivity.class);
                    // Request code 1001 is matched in onActivityResult, which reads the "action"
                    // extra set by the settings screen.
                    startActivityForResult(intent, 1001);
                }
                return false;
            }
        });

        carInfos = carStore.getAllCars();
        displayedCars.addAll(carInfos);
        // The adapter gets displayedCars itself, not a copy, so refreshPager only has to notify it
        // after the list changes.
        pagerAdapter = new CarPagerAdapter(getSupportFragmentManager(), displayedCars);

        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // Page changes are received through the indicator, which was attached to the pager on the
        // line above.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes displayedCars, the same list the adapter pages over, so the
                // title always matches the page shown.
                BisCarInfo bisCarInfo = displayedCars.get(position);
                updateToolbarTitle(bisCarInfo);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        boolean emptyCars = displayedCars.size() <= 0;
        if (!emptyCars) {
            // The first page gets its title here because onPageSelected does not fire for the page
            // shown at start.
            updateToolbarTitle(carInfos.get(0));

            String from = getIntent().getStringExtra("from");
            // When opened with the "from_task" extra, each car is reported through
            // queryViolationByCar using its full plate. The plate is the belong key followed by
            // the number, so key "A" and number "12345" give "A12345".
            if ("from_task".equals(from)) {
                for (BisCarInfo carInfo : displayedCars) {
                    queryViolationByCar(carInfo.getCarBelongKey() + carInfo.getCarNum());
                }
            }
        }

        // 检查更新
        checkUpdates();
    }

    public CarInfoDao getCarStore() {
        return carStore;
    }

    public int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    private void checkUpdates() {
        // 检查上次更新时间
        long lastCheckView = ViolationPrefs.getLong(this, ViolationPrefs.KEY_CONFIG_CHECK_TIME);
        // If the stored check time is 0, the difference equals the full current time, so the
        // config is fetched.
        long timeDiffForView = System.currentTimeMillis() - lastCheckView;
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
        if (timeDiffForView > 1000 * 60 * 60 * 24) {
            // 超过一天
            fetchViolationConfig(false);
        }

        long lastTokenUpdateTime = ViolationPrefs.getLong(this, ViolationPrefs.KEY_TOKEN_UPDATE_TIME);
        long timeDiffForToken = System.currentTimeMillis() - lastTokenUpdateTime;
        // 1000 * 60 * 60 * 12 = 43,200,000 ms, twelve hours.
        if (timeDiffForToken > 1000 * 60 * 60 * 12) {
            // 每12小时更新一次token
            PushAgent pushAgent = PushAgent.getInstance(this);
            String token = pushAgent.getRegistrationId();
            // The token is uploaded with the serialized car info only when the push agent is
            // registered and has a non-empty id.
            if (pushAgent.isRegistered() && !TextUtils.isEmpty(token)) {
                String carInfos = AppInitializer.getCarInfoDao().getCarsInfo();
                VolleyParams params = new VolleyParams();
                params.a("token", token);
                params.a("info", carInfos);
                ViolationApi.uploadPushToken(params);
            }
            // The timestamp is written whether or not the upload happened, so an unregistered
            // agent is not checked again for 12 hours.
            ViolationPrefs.put(this, ViolationPrefs.KEY_TOKEN_UPDATE_TIME, System.currentTimeMillis());
        }

        // 刷新车辆信息
        boolean emptyCars = displayedCars.size() <= 0;
        // A progress dialog is shown only when there are no local cars to display meanwhile.
        refreshCarInfo(emptyCars);
    }

    private void fetchViolationConfig(boolean isBackground) {
        final VolleyParams params = new VolleyParams();
        // In foreground mode the last stored city update time is sent as "uptime"; in background
        // mode it is left out. Only false is passed here.
        if (!isBackground) {
            long uptime = ViolationPrefs.getInt(this, ViolationPrefs.KEY_CITY_UPDATE_TIME);
            params.a("uptime", String.valueOf(uptime));
        }
        ViolationApi.getCityConfig(params, new VolleyListener<JSONObject>() {
            @Override
            public void a(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // Stays 0 when the response has no "update_time", and that 0 is what gets
                    // stored with a new city list.
                    int uptime = 0;
                    if (jsonObject.has("update_time")) {
                        uptime = jsonObject.getInt("update_time");
                    }
                    // Only code 0 is handled. On any other code nothing is stored, including the
                    // check time, so the next launch asks again.
                    if (code == 0) {
                        String config = null;
                        JSONArray list = null;
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("list")) {
                            list = data.getJSONArray("list");
                        }
                        if (data.has("config")) {
                            config = data.getString("config");
                        }

                        if (config != null) {
                            // 更新config
                            ViolationConfig.saveConfig(CarViolationDetailActivity.this, config);
                        }

                        // Cities are replaced, and their update time saved, only when a non-empty
                        // list arrives; an empty or missing list keeps the stored cities.
                        if (list != null && list.length() > 0) {
                            // 更新城市数据
                            List<BisCity> cities = CityListParser.parse(list);
                            AppInitializer.getCarInfoDao().saveCities(cities);
                            ViolationPrefs.put(CarViolationDetailActivity.this, ViolationPrefs.KEY_CITY_UPDATE_TIME, uptime);
                        }

                        // Recorded on every code-0 reply, even one that carried no list or config,
                        // which starts the next one-day wait.
                        ViolationPrefs.put(CarViolationDetailActivity.this, ViolationPrefs.KEY_CONFIG_CHECK_TIME, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // Any JSON error is logged and swallowed. The check time is then not stored,
                    // so the fetch is retried next time.
                    Logger.error(e.getMessage());
                }
            }
        });
    }

    private void refreshCarInfo(final boolean showProgress) {
        String account = AccountUtils.getAccount(this);
        boolean needLogin = TextUtils.isEmpty(account);
        // With no account the add-car screen opens instead; if it is cancelled, onActivityResult
        // finishes this screen.
        if (needLogin) {
            Intent intent = new Intent(this, AddCarActivity.class);
            startActivityForResult(intent, 1002);
        } else {
            if (showProgress) {
                toolbar.setTitle("正在更新车辆信息");
                progressDialog.showLoading("正在更新车辆信息...");
            }
            // The car list is fetched off the main thread; every view change is posted back with
            // runOnUiThread.
            refreshThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean updated = false;
                    JsonCarInfoModel listCar = ViolationApi.getCars(account);
                    if (listCar != null) {
                        int code = listCar.getCode();
                        if (code == 0) {
                            // The pages reload only when replaceCars reports success; otherwise
                            // the old cars stay on screen.
                            boolean replaceAll = carStore.replaceCars(listCar.getData());
                            if (replaceAll) {
                                // Set before the UI runnable is posted, so the check below sees it
                                // on this same thread.
                                updated = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (showProgress) {
                                            progressDialog.showSuccess("更新车辆信息成功");
                                        }

                                        List<BisCarInfo> bisCarInfos = carStore.getAllCars();
                                        displayedCars.clear();
                                        displayedCars.addAll(bisCarInfos);
                                        refreshPager(pagerAdapter);

                                        if (bisCarInfos.size() > 0) {
                                            // The title follows the page the pager is on now,
                                            // which can differ from the first page after a reload.
                                            BisCarInfo currentCar = bisCarInfos.get(viewPager.getCurrentItem());
                                            updateToolbarTitle(currentCar);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Runs only when the dialog was shown, which is when there were no local cars.
                    if (showProgress && !updated) {
                        // 从服务端获取车辆信息失败，且当前车辆为空，新增车辆
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Intent intent = new Intent(CarViolationDetailActivity.this, AddCarActivity.class);
                                startActivityForResult(intent, 1002);
                            }
                        });
                    }
                }
            });
            refreshThread.start();
        }
    }

    /**
     * Rebuilds every stored car as a map and uploads the list as JSON on a background thread.
     * Without an account it returns and sends nothing.
     */
    private void syncCarsToServer() {
        String account = AccountUtils.getAccount(this);
        boolean needLogin = TextUtils.isEmpty(account);
        if (needLogin) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 遍历车辆
                List<BisCarInfo> lc = carStore.getAllCars();
                List<Map<String, Object>> cars = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < lc.size(); i++) {
                    BisCarInfo bisCarInfo = lc.get(i);
                    // Each car is read again by id, and rows that come back null or with id 0 are
                    // skipped.
                    bisCarInfo = carStore.getCar(bisCarInfo.getId());
                    if (bisCarInfo == null || bisCarInfo.getId() == 0) {
                        continue;
                    }
                    // 车辆基本信息
                    Map<String, Object> carInfo = new HashMap<String, Object>();
                    carInfo.put("carno", bisCarInfo.getCarBelongKey() + bisCarInfo.getCarNum());
                    carInfo.put("cartype", bisCarInfo.getCarType());

                    Map<String, String> vals = bisCarInfo.getNeedsVal();
                    if (vals != null && !vals.isEmpty()) {
                        // The needs values are merged after carno and cartype, so a key with
                        // either name overrides them. "model" and "description" are set
                        // afterwards, so they override any needs key with the same name.
                        carInfo.putAll(vals);
                    }

                    // 获取当前车辆下的所有城市
                    List<BisCity> cities = carStore.getCitiesByCar(bisCarInfo.getId());
                    if (cities != null) {
                        StringBuilder sb = new StringBuilder();
                        int size = cities.size();
                        // The city api keys are joined with commas; keys "a" and "b" give "a,b".
                        for (int j = 0; j < size; j++) {
                            BisCity bisCity = cities.get(j);
                            if (bisCity == null) {
                                continue;
                            }
                            sb.append(bisCity.getApiKey());
                            if (j != size - 1) {
                                sb.append(",");
                            }
                        }

                        carInfo.put("city_api_key", sb.toString());
                    }


                    // 扩展信息
                    carInfo.put("model", bisCarInfo.getCarCategoryId());
                    carInfo.put("description", bisCarInfo.getCarRemark());

                    cars.add(carInfo);
                }

                if (cars.size() > 0) {
                    // 将车辆信息序列化
                    String carsInfo = com.android.volley.a.GsonHolder.getGson().toJson(cars);
                    // 发送到服务端
                    ViolationApi.uploadCars(account, carsInfo);
                } else {
                    // With no usable cars an empty string is uploaded instead of JSON.
                    ViolationApi.uploadCars(account, "");
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending API requests are cancelled, and the refresh thread is interrupted so it can stop
        // once this screen is gone.
        ViolationApi.cancelAll();
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001: {
                    // Setting页面返回
                    if (data != null) {
                        // Runs for any returned data before the action is inspected, so the server
                        // gets every change made in settings.
                        syncCarsToServer();

                        String action = data.getStringExtra("action");
                        if ("edit".equals(action)) {
                            List<BisCarInfo> carInfos = carStore.getAllCars();
                            // If the user deleted every car in settings, this screen closes rather
                            // than showing an empty pager.
                            if (carInfos.size() == 0) {
                                finish();
                            } else {
                                displayedCars.clear();
                                displayedCars.addAll(carInfos);
                                refreshPager(pagerAdapter);
                                BisCarInfo currentCar = carInfos.get(viewPager.getCurrentItem());
                                updateToolbarTitle(currentCar);
                            }
                        } else if ("add".equals(action)) {
                            // After an add, reloadCars jumps to the last page, where the new car
                            // is.
                            reloadCars();
                        }
                    }
                    break;
                }
                case 1002: {
                    reloadCars();
                    // The plate returned by the add-car screen is reported only when the user is
                    // logged in.
                    if (data != null && AccountUtils.isLogin(this)) {
                        String fullCarNum = data.getStringExtra("carinfo_full_num");
                        queryViolationByCar(fullCarNum);
                    }

                    syncCarsToServer();
                    break;
                }
            }
        } else {
            switch (requestCode) {
                case 1002: {
                    // 返回时，未添加车辆，直接返回列表页面
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Sends the full plate to the task-completion API; the callback casts the result to
     * JsonTaskComplete.
     */
    private void queryViolationByCar(String fullCarNum) {
        ForumApi.completeTask(fullCarNum, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleComplete((JsonTaskComplete) o);
            }

            public void handleComplete(JsonTaskComplete taskResult) {
            }
        });
    }

    private void updateToolbarTitle(BisCarInfo bisCarInfo) {
        // The car's remark is used as the title when set; otherwise the full plate is used.
        if (TextUtils.isEmpty(bisCarInfo.getCarRemark())) {
            toolbar.setTitle(bisCarInfo.getCarBelongKey() + bisCarInfo.getCarNum());
        } else {
            toolbar.setTitle(bisCarInfo.getCarRemark());
        }
    }

    private void reloadCars() {
        List<BisCarInfo> carInfos = carStore.getAllCars();
        displayedCars.clear();
        displayedCars.addAll(carInfos);
        refreshPager(pagerAdapter);
        // Selects the last page, e.g. index 2 for 3 cars; Math.max keeps it at 0 when there are no
        // cars.
        pageIndicator.setCurrentItem(Math.max(carInfos.size() - 1, 0));
        if (carInfos.size() > 0) {
            BisCarInfo currentCar = carInfos.get(viewPager.getCurrentItem());
            updateToolbarTitle(currentCar);
        }
    }

    private void refreshPager(final CarPagerAdapter adapter) {
        // Skipped while the activity is finishing or before the adapter exists.
        if (adapter != null && !isFinishing()) {
            pageIndicator.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pages over the caller's list, which is displayedCars in this activity, so its count and
     * items follow that list as it changes.
     */
    public class CarPagerAdapter extends FragmentStatePagerAdapter {

        private List<BisCarInfo> cars;

        public CarPagerAdapter(FragmentManager fm, List<BisCarInfo> cars) {
            super(fm);
            this.cars = cars;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built from the car and its position.
            return ViolationFragment.newInstance(cars.get(position), position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ViolationFragment fragment = (ViolationFragment) super.instantiateItem(viewPager, position);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every existing page be rebuilt on notifyDataSetChanged. It is
            // needed because cars are replaced in place and a page at the same index may now hold
            // a different car.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return cars.size();
        }

    }
}
