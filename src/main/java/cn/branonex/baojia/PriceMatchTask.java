/*
 * Runs one background pass that reconciles the user's collected cars (a car in a city) with the
 * server and flags dealer price changes. run() first sends pending local deletions to the server
 * and purges their local rows only when the server answers with code 1. It then calls
 * syncFromServer(), which pulls the full collection list, stores a dealer baseline for server
 * entries missing locally, and hands off to matchCollectedCars(). That step sets each car's match
 * status (0, 1 or 2) by comparing stored and freshly fetched dealer prices, and posts listener
 * callbacks to the main thread. All network calls block, so run() has to execute off the main
 * thread, and forceMatch and the listeners should be set before it starts.
 */
package cn.branonex.baojia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.api.DealerInfoService;
import cn.branonex.baojia.db.CollectionDao;
import cn.branonex.baojia.model.BisDealerModel;
import cn.branonex.baojia.model.CollectCarModel;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.baojia.model.JsonCollectCar;
import cn.branonex.baojia.model.JsonDealerListModel;
import cn.branonex.baojia.service.MatchListener;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.RequestParams;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.config.ConfigManager;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PriceMatchTask implements Runnable {

    private Context context;
    /**
     * When true, every collected car is refetched whatever its last match time; it stays set
     * across runs until setForceMatch changes it.
     */
    private boolean forceMatch;
    /**
     * Reset for each car in the price-comparison branch of matchCollectedCars; it is copied into a
     * final local before posting because the next car overwrites it.
     */
    private boolean priceChanged;
    /**
     * Milliseconds a car's last match stays fresh; recomputed at the start of every run(), so
     * matchCollectedCars always uses the value from the current config.
     */
    private long matchInterval;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread even though this task
     * runs in the background.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CollectionDao collectStore;
    DealerInfoService dealerApi = DataFactory.create(DealerInfoService.class);
    BaojiaService carApi = DataFactory.create(BaojiaService.class);

    /**
     * Read inside runnables posted to the main thread, so the listeners present when a runnable
     * executes, not when it was posted, are the ones notified.
     */
    private List<MatchListener> listeners = new ArrayList<>();

    public PriceMatchTask(Context context, CollectionDao collectStore) {
        this.context = context;
        this.collectStore = collectStore;
    }

    @Override
    public void run() {
        // Without a connection the whole pass, deletion sync included, is skipped.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // For example, a configured "36000" gives 36,000,000 ms, the same as the 10-hour default;
        // a non-numeric value makes Long.parseLong throw and ends the run.
        String interval = ConfigManager.getInstance().getString("baojia_match_interval");
        if (!TextUtils.isEmpty(interval)) {
            //配置的单位是秒
            matchInterval = Long.parseLong(interval) * 1000;
        } else {
            //默认10小时
            matchInterval = 10 * 60 * 60 * 1000;
        }

        // Collections removed locally are kept as tombstones until the server confirms their
        // deletion.
        List<CollectCarModel> deletedCars = collectStore.getDeletedCollections();
        if (deletedCars != null && deletedCars.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < deletedCars.size(); i++) {
                // Each server id is "cityID-carID", e.g. city 310100 and car 12345 give
                // "310100-12345".
                ids.add(deletedCars.get(i).getCityID() + "-" + deletedCars.get(i).getCarID());
            }
            RequestParams params = new RequestParams();
            if (ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    // Sent as indexed form fields ids[0], ids[1], … in tombstone order.
                    params.put("ids[" + i + "]", ids.get(i));
                }
            }
            Call<JsonBaseResult> call = carApi.deleteCollect(params);
            JsonBaseResult jsonResult = null;
            try {
                // Blocking call; an IOException leaves jsonResult null, so the tombstones stay and
                // are sent again on the next run.
                Response<JsonBaseResult> jsonBaseResult = call.execute();
                jsonResult = jsonBaseResult.body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (jsonResult != null) {
                // Only code 1 counts as success; then each deleted car's collection row, dealers,
                // changed-dealer entries and asked-dealer records are removed, while any other
                // code keeps all of them for a later retry.
                if (jsonResult.getCode() == 1) {
                    for (int i = 0; i < deletedCars.size(); i++) {
                        collectStore.deleteCollection(deletedCars.get(i));
                        collectStore.deleteDealers(deletedCars.get(i));
                        collectStore.deleteChangedDealers(deletedCars.get(i));
                        collectStore.deleteAskedDealersForCar(deletedCars.get(i));
                    }
                }
            }
        }

        // Runs whether or not the deletion request succeeded.
        syncFromServer();

    }

    public void setForceMatch(boolean forceMatch) {
        this.forceMatch = forceMatch;
    }

    public void removeListener(MatchListener l) {
        listeners.remove(l);
    }

    public void addListener(MatchListener l) {
        listeners.add(l);
    }

    /**
     * 从服务器同步收藏的车
     */
    private void syncFromServer() {
        // A network error or a code other than 1 leaves local data untouched and skips matching
        // entirely.
        Call<JsonCollectCar> call = carApi.getCollectAllList();
        JsonCollectCar jsonResult = null;
        try {
            Response<JsonCollectCar> response = call.execute();
            jsonResult = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (jsonResult != null) {
            if (jsonResult.getCode() == 1) {
                List<CollectCarModel> cars = jsonResult.getData();
                // Only a non-empty server list leads to matching; a null or empty list counts as
                // nothing collected and wipes local state in the else branch.
                if (cars != null && cars.size() > 0) {
                    boolean match;
                    List<CollectCarModel> localCars = collectStore.getCollections();
                    if (localCars != null && localCars.size() > 0) {
                        for (int i = 0; i < cars.size(); i++) {
                            // 本地没有相同车型和城市的收藏时，拉取经销商并存入数据库
                            match = false;
                            for (int j = 0; j < localCars.size(); j++) {
                                // A server car matches a local one only when both carID and cityID
                                // are equal, so the same car in two cities is two collections.
                                if (cars.get(i).getCarID().equals(localCars.get(j).getCarID())) {
                                    if (cars.get(i).getCityID().equals(localCars.get(j).getCityID())) {
                                        match = true;
                                        break;
                                    }
                                }
                            }
                            if (!match) {
                                // Fetches page 1 with up to 1000 dealers for this car and city;
                                // the saved prices become the baseline that matchCollectedCars
                                // compares against.
                                Call<JsonDealerListModel> call2 = dealerApi.getDealerInfoList("YOUR_APP_KEY", cars.get(i).getCarID(), cars.get(i).getCityID(), 1, 1000);
                                JsonDealerListModel jsonDealerList = null;
                                try {
                                    Response<JsonDealerListModel> response2 = call2.execute();
                                    jsonDealerList = response2.body();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (jsonDealerList != null) {
                                    List<DealerModel> dealers = jsonDealerList.getList();
                                    if (dealers != null && dealers.size() > 0) {
                                        for (int j = 0; j < dealers.size(); j++) {
                                            collectStore.saveDealer(dealers.get(j));
                                        }
                                    }
                                }
                                // The match time is set to now even when the dealer fetch failed,
                                // so within matchInterval this car is not refetched unless
                                // forceMatch is set.
                                cars.get(i).setMatchTime(System.currentTimeMillis());
                                collectStore.saveCollection(cars.get(i));
                            }
                        }
                    } else {
                        // 本地数据为空，直接获取经销商并保存到数据库
                        for (int i = 0; i < cars.size(); i++) {
                            // Every server car is new locally here, so each gets a dealer baseline
                            // and a fresh match time, as in the unmatched branch above.
                            Call<JsonDealerListModel> call2 = dealerApi.getDealerInfoList("YOUR_APP_KEY", cars.get(i).getCarID(), cars.get(i).getCityID(), 1, 1000);
                            JsonDealerListModel jsonDealerList = null;
                            try {
                                Response<JsonDealerListModel> response2 = call2.execute();
                                jsonDealerList = response2.body();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (jsonDealerList != null) {
                                List<DealerModel> dealers = jsonDealerList.getList();
                                if (dealers != null && dealers.size() > 0) {
                                    for (int j = 0; j < dealers.size(); j++) {
                                        collectStore.saveDealer(dealers.get(j));
                                    }
                                }
                            }
                            cars.get(i).setMatchTime(System.currentTimeMillis());
                            collectStore.saveCollection(cars.get(i));
                        }
                    }
                    // Runs after the baseline saves, so cars just added have fresh match times and
                    // are skipped by the refetch loop unless forceMatch is set.
                    matchCollectedCars();
                } else {
                    // The server holds no collections, so every local table is cleared to mirror
                    // it.
                    collectStore.clearCollections();
                    collectStore.clearDealers();
                    collectStore.clearChangedDealers();
                    collectStore.clearAskedDealers();
                    collectStore.clearDeletedCollections();
                    // This path sends onMatchStart followed by onMatchEnd.
                    if (listeners.size() > 0) {
                        // Both callbacks run in one posted runnable, so each listener sees start
                        // immediately before end.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = 0; j < listeners.size(); j++) {
                                    listeners.get(j).onMatchStart();
                                }
                                for (int j = 0; j < listeners.size(); j++) {
                                    listeners.get(j).onMatchEnd();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Makes two passes over the local collections: the first sets provisional statuses, the second
     * refetches dealers for stale cars and compares prices. As the code assigns them, status 0
     * marks a car awaiting refetch, 1 no price change found, and 2 a change found.
     */
    private void matchCollectedCars() {
        List<CollectCarModel> cars = collectStore.getCollections();
        if (cars != null && cars.size() > 0) {
            for (int i = 0; i < cars.size(); i++) {
                CollectCarModel collected = cars.get(i);
                /**
                 * 如果forceMatch为false且
                 * 当前时间-上次匹配时间 < 报价同步服务器数据时间间隔，
                 * 只根据本地已变价的经销商更新匹配状态
                 */
                if (!forceMatch && System.currentTimeMillis() - collected.getMatchTime() < matchInterval) {

                    // For a fresh car only status 0 is recomputed from stored changed dealers, and
                    // 1 or 2 is kept; e.g. with matchInterval 36,000,000 ms, a car matched
                    // 3,600,000 ms ago is fresh.
                    if (collected.getMatchStatus() == 0) {
                        List<BisDealerModel> changedDealers = collectStore.getChangedDealers(collected.getCarID(), collected.getCityID());
                        if (changedDealers != null && changedDealers.size() > 0) {
                            collectStore.updateMatchStatus(collected, 2);
                        } else {
                            collectStore.updateMatchStatus(collected, 1);
                        }
                    }
                } else {
                    // Stale or forced cars are set to 0 before onMatchStart is posted, so
                    // listeners see them as pending while the second loop refetches them.
                    collectStore.updateMatchStatus(cars.get(i), 0);
                }
            }

            // onMatchStart and the final onMatchEnd are posted only when at least one collection
            // exists locally.
            if (listeners.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int j = 0; j < listeners.size(); j++) {
                            listeners.get(j).onMatchStart();
                        }
                    }
                });
            }

            for (int i = 0; i < cars.size(); i++) {
                CollectCarModel collected = cars.get(i);

                // Fresh cars were already settled in the first loop and are skipped here.
                if (!forceMatch && System.currentTimeMillis() - collected.getMatchTime() < matchInterval) {
                    continue;
                }

                Call<JsonDealerListModel> call = dealerApi.getDealerInfoList("YOUR_APP_KEY", collected.getCarID(), collected.getCityID(), 1, 1000);
                JsonDealerListModel jsonDealerList = null;
                try {
                    Response<JsonDealerListModel> response = call.execute();
                    jsonDealerList = response.body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (jsonDealerList != null) {
                    List<DealerModel> dealers = jsonDealerList.getList();
                    if (dealers != null && dealers.size() > 0) {
                        // oldDealers hold the prices stored from the previous fetch; with none
                        // stored, every fetched dealer counts as changed.
                        List<DealerModel> oldDealers = collectStore.getDealers(collected);
                        if (oldDealers == null || oldDealers.size() == 0) {
                            // Old changed entries for this car are dropped first, then each
                            // fetched dealer is saved both as baseline and as changed, and the car
                            // is reported changed with status 2.
                            collectStore.deleteChangedDealers(collected);
                            for (int j = 0; j < dealers.size(); j++) {
                                collectStore.saveChangedDealer(dealers.get(j));
                                collectStore.saveDealer(dealers.get(j));
                            }
                            if (listeners.size() > 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int j = 0; j < listeners.size(); j++) {
                                            // collected is declared inside the loop, so each
                                            // posted runnable reports its own car.
                                            listeners.get(j).onCarMatched(collected, true);
                                        }
                                    }
                                });
                            }
                            collectStore.updateMatchStatus(collected, 2);
                        } else {
                            priceChanged = false;
                            for (int j = 0; j < dealers.size(); j++) {
                                // Counts old dealers with the same ID whose price was not found to
                                // differ; a differing price breaks before e++, so e stays 0 there
                                // too. E.g. new price 20.5 against old 21.0 records lastMatchPrice
                                // "21.0", saves the dealer, and the e == 0 block saves it again.
                                int e = 0;
                                for (int k = 0; k < oldDealers.size(); k++) {
                                    if (dealers.get(j).getDealerID() == oldDealers.get(k).getDealerID()) {
                                        try {
                                            if (dealers.get(j).getCarVendorPrice() != oldDealers.get(k).getCarVendorPrice()) {
                                                dealers.get(j).setLastMatchPrice(String.valueOf(oldDealers.get(k).getCarVendorPrice()));
                                                collectStore.saveDealer(dealers.get(j));
                                                collectStore.saveChangedDealer(dealers.get(j));
                                                priceChanged = true;
                                                break;
                                            }
                                        } catch (Exception ignored) {

                                        }
                                        // Reached when the prices are equal, or when the
                                        // comparison threw, since the exception is swallowed.
                                        e++;
                                    }
                                }
                                // A dealer ID absent from oldDealers also leaves e at 0, so a
                                // newly listed dealer counts as a price change.
                                if (e == 0) {
                                    collectStore.saveDealer(dealers.get(j));
                                    collectStore.saveChangedDealer(dealers.get(j));
                                    priceChanged = true;
                                }
                            }
                            final boolean changed = priceChanged;
                            if (listeners.size() > 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int j = 0; j < listeners.size(); j++) {
                                            listeners.get(j).onCarMatched(collected, changed);
                                        }
                                    }
                                });
                            }
                            // Status 2 when any dealer was new or repriced, otherwise 1.
                            collectStore.updateMatchStatus(collected, priceChanged ? 2 : 1);
                        }
                        // The match time advances only when the server returned a dealer list;
                        // after a network failure the car stays stale and is refetched next run.
                        collectStore.updateMatchTime(collected);
                    } else {
                        // A null or empty dealer list is reported as unchanged with status 1.
                        if (listeners.size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int j = 0; j < listeners.size(); j++) {
                                        listeners.get(j).onCarMatched(collected, false);
                                    }
                                }
                            });
                        }
                        collectStore.updateMatchStatus(collected, 1);
                        collectStore.updateMatchTime(collected);
                    }
                } else {
                    // On network failure the status falls back to whether changed dealers are
                    // stored, the same rule as for fresh cars, and the match time is left as is.
                    List<BisDealerModel> changedDealers = collectStore.getChangedDealers(collected.getCarID(), collected.getCityID());
                    if (changedDealers != null && changedDealers.size() > 0) {
                        collectStore.updateMatchStatus(collected, 2);
                    } else {
                        collectStore.updateMatchStatus(collected, 1);
                    }
                }
            }
            // Posted after every per-car runnable, and the main handler runs them in order, so
            // listeners receive each onCarMatched before onMatchEnd.
            if (listeners.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int j = 0; j < listeners.size(); j++) {
                            listeners.get(j).onMatchEnd();
                        }
                    }
                });
            }
        }
    }
}
