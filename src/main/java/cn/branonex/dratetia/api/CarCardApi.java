package cn.branonex.dratetia.api;

import com.android.volley.a.VolleyListener;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.Map;

import cn.branonex.dratetia.model.JsonBaseResult;

/** A user's car card (auth_id): read it, and complete it with the car, the plate and the photos. */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1)
public final class CarCardApi {

    /** The instance form some screens call through. */
    public static final CarCardApi service = new CarCardApi();

    private CarCardApi() {
    }

    /** A page of the car-card stream near the given place (pos, limit, city and position). */
    public <T> RequestHandle getNearStream(Map<String, String> params, VolleyListener<T> callback) {
        return LegacyRequests.get(LegacyRequests.url(CarCardApi.class, "auth/near_stream"), params,
                LegacyRequests.volley(callback));
    }

    public static RequestHandle getCarCard(String authId, VolleyListener<?> callback) {
        return LegacyRequests.get(LegacyRequests.url(CarCardApi.class, "auth/card_info"),
                LegacyRequests.params("auth_id", authId), LegacyRequests.volley(callback));
    }

    public static RequestHandle completeCarCard(Map<String, String> params, JsonHttpCallback<?> callback) {
        return LegacyRequests.post(LegacyRequests.url(CarCardApi.class, "auth/complete_card"), params,
                JsonBaseResult.class, callback);
    }
}
