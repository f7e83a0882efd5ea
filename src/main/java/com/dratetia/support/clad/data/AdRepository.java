/*
 * Keeps one process-wide store of downloaded ads keyed by ad id and fills it from the ad server.
 * load() joins the requested ids into one comma-separated zoneIds query and sends it
 * asynchronously through the AdvertApi that DataFactory builds. It stores each returned ad through
 * put() and then reports the batch to the LoadCallback. getAdvert() and put() share one concurrent
 * map, so ads stored inside a response callback can be read from other threads.
 */
package com.dratetia.support.clad.data;

import com.dratetia.support.clad.model.Advert;
import com.dratetia.support.cldata.DataFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ads the older slots have downloaded, by ad id: load() asks the ad server for ids and keeps
 * what it answers; getAdvert() gives a downloaded ad or null (a slot then skips that position).
 */
public class AdRepository {
    private static final AdRepository INSTANCE = new AdRepository();

    /**
     * ConcurrentHashMap throws on a null key, even in get(), which is why getAdvert() and put()
     * test the id for null first.
     */
    private final Map<String, Advert> adverts = new ConcurrentHashMap<>();
    /**
     * The list is not thread-safe by itself, so each add synchronizes on the list. An id opened
     * twice is kept twice.
     */
    private final List<String> deepLinksOpened = new ArrayList<>();

    /**
     * For each load() call with a non-null callback, exactly one of these methods runs, and it
     * runs once.
     */
    public interface LoadCallback {
        void onLoaded(List<Advert> adverts);

        void onFailed();
    }

    private AdRepository() {
    }

    public static AdRepository getInstance() {
        return INSTANCE;
    }

    public Advert getAdvert(String aid) {
        return aid == null ? null : adverts.get(aid);
    }

    public void put(Advert advert) {
        if (advert != null && advert.getAid() != null) {
            adverts.put(advert.getAid(), advert);
        }
    }

    /** Asks the ad server for the ids' ads and keeps them, keyed by each ad's id. */
    public void load(List<String> ids, final LoadCallback callback) {
        // For ids ["12", "34"] the query is "12,34"; an empty list sends an empty zoneIds.
        StringBuilder zoneIds = new StringBuilder();
        for (String id : ids) {
            if (zoneIds.length() > 0) {
                zoneIds.append(',');
            }
            zoneIds.append(id);
        }
        String agent = System.getProperty("http.agent");
        DataFactory.create(AdvertApi.class).fetchAdverts(agent == null ? "" : agent, zoneIds.toString())
                .enqueue(new Callback<AdvertListResponse>() {
                    @Override
                    public void onResponse(Call<AdvertListResponse> call, Response<AdvertListResponse> response) {
                        AdvertListResponse body = response.body();
                        // A missing body, or any ret other than 0, stores nothing and reports
                        // failure.
                        if (body == null || body.getRet() != 0) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                            return;
                        }
                        List<Advert> loaded = new ArrayList<>();
                        // A null data map still ends in onLoaded with an empty list, not in
                        // onFailed.
                        if (body.getData() != null) {
                            for (List<Advert> list : body.getData().values()) {
                                for (Advert advert : list) {
                                    put(advert);
                                    // The ad is added even when put() skipped it for lacking an
                                    // id, so the callback can receive ads that getAdvert() cannot
                                    // return.
                                    loaded.add(advert);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onLoaded(loaded);
                        }
                    }

                    @Override
                    public void onFailure(Call<AdvertListResponse> call, Throwable t) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /** An ad was opened in its app through its deep link. */
    public void onDeepLinkOpened(Advert advert) {
        synchronized (deepLinksOpened) {
            deepLinksOpened.add(advert.getAid());
        }
    }
}
