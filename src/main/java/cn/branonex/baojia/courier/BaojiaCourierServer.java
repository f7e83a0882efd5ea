/*
 * Exposes the price module to the host app through the courier framework under the name
 * "clbaojia". The lifecycle hooks copy city, city code, device token, app id, environment and
 * channel from the host client into AppGlobals, which later calls here read; loadBadge, for
 * instance, builds its request from carTypeId and cityCode and posts the badge under appId, so it
 * relies on onApplication having set that id. The other public methods start courier routes with
 * an extras bundle, set globals, read the compare list from CompareCarDao, or fetch remote data
 * and report back through the host client or a CourierCallback.
 */
package cn.branonex.baojia.courier;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.SchemeRouter;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.BaojiaMainToolsBoxClassifier;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.JsonCarPraiseIcon;
import cn.branonex.baojia.model.JsonMainTop;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.baojia.ui.fragment.FragmentMainNewCar;
import cn.branonex.baojia.ui.fragment.extracarlist.RecommendCarListFragment;
import cn.branonex.baojia.utils.CarCollectionUtils;
import cn.branonex.baojia.utils.CityUtils;
import cn.branonex.baojia.utils.LocalDataSyncer;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.baojia.utils.city.CarDepreciatePrefs;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierData;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierCallback;
import com.dratetia.support.courier.api.CourierModule;
import com.dratetia.support.toolsbox.ToolsBoxModel;
import com.dratetia.support.toolsbox.ToolsBoxStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CourierExported("clbaojia")
public class BaojiaCourierServer implements CourierModule {

    /**
     * Used to move the badge result from the background pool back to the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAppStart() {
        // The host client may be absent; each value read from it falls back when proxy is null.
        AppCourierClient proxy = CourierManager.getInstance().getClient(AppCourierClient.class);
        String city = proxy != null ? proxy.getCity() : null;
        // The city name goes through CityUtils.resolveCity, using the host's value or, when none
        // is given, a fixed default city.
        if (city != null) {
            AppGlobals.city = CityUtils.resolveCity(CourierManager.getInstance().getConfig().getContext(), city);
        } else {
            AppGlobals.city = CityUtils.resolveCity(CourierManager.getInstance().getConfig().getContext(), "上海");
            Logger.e("cannot get city from main project! set it as default 上海.");
        }

        String cityCode = proxy != null ? proxy.getCityCode() : null;
        // When the host gives no city code, AppGlobals.cityCode keeps whatever it already holds
        // and only an error is logged.
        if (cityCode != null) {
            AppGlobals.cityCode = cityCode;
        } else {
            Logger.e("cannot get cityCode from main project! set it as default \"021\"");
        }

        String token = proxy != null ? proxy.getDeviceToken() : null;
        // Likewise, a missing token leaves AppGlobals.deviceToken as it was.
        if (token != null) {
            AppGlobals.deviceToken = token;
        } else {
            Logger.e("cannot get deviceToken from main project! set it as default null");
        }

        // The current date is stored before the forced sync starts, and the sync's completion
        // callback does nothing with the result.
        if (CarDepreciatePrefs.isExpired()) {
            CarDepreciatePrefs.saveCurrentDate();
            LocalDataSyncer syncer = new LocalDataSyncer(CourierManager.getInstance().getConfig().getContext());
            syncer.sync(true, new LocalDataSyncer.MatchCallback() {
                @Override
                public void onComplete() {
                }
            });
        }

        // The badge request runs on a pool thread, so onAppStart returns without waiting for it.
        loadBadge();
    }

    @Override
    public void onAppExit() {

    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return SchemeRouter.route(context, uri);
    }

    @Override
    public void onApplication(String appId) {
        // Stored before the proxy check, so appId is set even when initialisation stops early.
        AppGlobals.appId = appId;
        AppCourierClient proxy = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (proxy == null) {
            Logger.log("cannot get proxy of QueryViolations, init Baojia failed!");
            return;
        }

        // The test flag wins over pre-publish when both are true, giving 2; pre-publish alone
        // gives 1, and neither gives 0.
        if (proxy.isTestEvn()) {
            AppGlobals.environment = 2;
        } else if (proxy.isPrePublishEvn()) {
            AppGlobals.environment = 1;
        } else {
            AppGlobals.environment = 0;
        }

        // Only reached with a host client present, so the channel stays unset when init fails.
        AppGlobals.channel = CourierManager.getInstance().getConfig().getChannel();
    }

    /** Opens the car search (courier route baojia:SearchCar) to pick a car. */
    public void selectCar(Context context, boolean multiple, boolean showAll) {
        Bundle extras = new Bundle();
        extras.putBoolean("extra_multiple", multiple);
        extras.putBoolean("extra_show_all", showAll);
        CourierManager.getInstance().start(context, new CourierRequest.Builder().target("baojia:SearchCar").bundle(extras).build());
    }

    /** Opens the compare list to pick cars for a vote (courier route baojia:VoteSelectCar). */
    public void enterToVoteSelectCarList(Context context, String carIds) {
        Bundle extras = new Bundle();
        extras.putInt("extra_enter_type", 65536);
        extras.putString("extra_string_car_type_id", carIds);
        CourierManager.getInstance().start(context, new CourierRequest.Builder().target("baojia:VoteSelectCar").bundle(extras).build());
    }

    /** Compares the cars of a topic's vote (courier route baojia:CarConfigCompare). */
    public void enterToCarConfigCompareFromTopic(Context context, String carIds) {
        Bundle extras = new Bundle();
        extras.putInt("extra_enter_type", 2);
        extras.putString("extra_string_car_type_id", carIds);
        CourierManager.getInstance().start(context, new CourierRequest.Builder().target("baojia:CarConfigCompare").bundle(extras).build());
    }

    public void getBaoJiaDepreciateInfo(Context context) {
        CarCollectionUtils.refreshDepreciate(context);
    }

    public void setCarTypeId(String id) {
        AppGlobals.carTypeId = id;
    }

    public void setCarTypeName(String name) {
        AppGlobals.carTypeName = name;
    }

    public int getPKCarCount(Context context) {
        // Logged-out users get 0 without the DAO being opened.
        if (LoginGuard.isLoggedIn(context)) {
            CompareCarDao saver = new CompareCarDao(context);
            int count = saver.countCars();
            return count;
        } else {
            return 0;
        }
    }

    private void loadBadge() {
        final Context context = CourierManager.getInstance().getConfig().getContext();
        // The store is built on the calling thread; the network fetch and store sync run on
        // AsyncTask's shared pool.
        final ToolsBoxStore toolsBoxStore = new ToolsBoxStore(context, new BaojiaMainToolsBoxClassifier());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(()->{
            BaojiaService service = DataFactory.create(BaojiaService.class);
            Call<JsonMainTop> call = service.getTagList(AppGlobals.carTypeId, AppGlobals.cityCode);
            try {
                Response<JsonMainTop> response = call.execute();
                JsonMainTop bean = response.body();
                if (bean != null && bean.getCode() == 1 && bean.data != null) {
                    List<ToolsBoxModel> boxList = bean.data.boxList;
                    if (boxList != null && boxList.size() > 0) {
                        // After syncing, all stored tools are counted where isNew equals 1; e.g.
                        // five tools with isNew 1, 0, 1, 1, 0 give a badge of 3.
                        toolsBoxStore.sync(boxList);//sync tool
                        List<ToolsBoxModel> models = toolsBoxStore.queryAll();
                        int count = 0;
                        for (ToolsBoxModel model : models) {
                            // A null isNew throws here and is caught below, so no badge is posted
                            // in that case.
                            if (1 == model.getIsNew().intValue()) {
                                count++;
                            }
                        }
                        //send new point count to tab badge
                        int finalCount = count;
                        // The badge is set on the main thread, and skipped if the host client is
                        // gone by then.
                        mHandler.post(()->{
                            AppCourierClient proxy = CourierManager.getInstance().getClient(AppCourierClient.class);
                            if (proxy != null) {
                                proxy.setTabBadge(AppGlobals.appId, finalCount);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure, network or parsing, is logged and leaves the badge unchanged.
                e.printStackTrace();
            }
        });
    }

    public List<Map<String, String>> getPKCarInfo(Context context) {
        List<Map<String, String>> result = new ArrayList<>();
        CompareCarDao saver = new CompareCarDao(context);
        // Unlike getPKCarCount, this makes no login check before reading the compare list.
        List<CarTypeModelNew> carList = saver.getCars("0", saver.countCars() + "");
        if (carList != null && carList.size() > 0) {
            for (CarTypeModelNew ctmn : carList) {
                Map<String, String> map = new HashMap<>();
                // Each car becomes a map with the keys carId, carName, carSeries and seriesLogo;
                // with no cars an empty list is returned.
                map.put("carId", ctmn.getCar_id());
                map.put("carName", ctmn.getCar_name());
                map.put("carSeries", ctmn.getSeriesName());
                map.put("seriesLogo", ctmn.getSeriesLogo());
                result.add(map);
            }
        }
        return result;
    }

    public Class getFragmentRecommendClass(){
        return RecommendCarListFragment.class;
    }

    public Class getFragmentCarTypeListClass(){
        return FragmentCarTypeList.class;
    }

    public Class getFragmentMainNewCar() {
        return FragmentMainNewCar.class;
    }

    public void getCarPraiseIcon(CourierCallback callback) {

        BaojiaService service = DataFactory.create(BaojiaService.class);
        Call<JsonCarPraiseIcon> call = service.getPraiseSwitch();
        // Enqueued asynchronously; on Android, Retrofit delivers the callbacks on the main thread.
        call.enqueue(new Callback<JsonCarPraiseIcon>() {
            @Override
            public void onResponse(Call<JsonCarPraiseIcon> call, Response<JsonCarPraiseIcon> response) {

                // The caller's callback fires only for code 1 with data; any other code and any
                // failure leave it never called.
                if (response.body() != null && response.body().getCode() == 1 && response.body().data != null) {
                    CourierData.Builder builder = new CourierData.Builder();
                    // The result key is spelled "switchStatue", matching the model field, and
                    // callers have to read it under that spelling.
                    builder.put("switchStatue", response.body().data.switchStatue);
                    CourierData courierData = builder.build();
                    callback.onResult(courierData);
                }
            }

            @Override
            public void onFailure(Call<JsonCarPraiseIcon> call, Throwable t) {

            }
        });

    }
}
