package cn.branonex.dratetia.api;

import com.android.volley.a.GsonRequest;
import com.android.volley.a.VolleyClient;
import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.cldata.HOST;

import java.io.IOException;
import java.util.Map;

import cn.branonex.dratetia.extra.net.CancelableRequest;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.JsonCarInfoModel;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The traffic-violation requests, on the violation host the query page names: the cities and
 * their query forms, violations near a place, a place's detail, the user's cars kept on the
 * server and the push token. Each request is tagged with this class, so that {@link #cancelAll}
 * cancels them when the screen goes.
 */
@HOST(releaseUrl = "https://violation.api.example/", preUrl = "https://violation.api.example/",
        testUrl = "https://violation.api.example/")
public final class ViolationApi {

    private ViolationApi() {
    }

    private static String url(String path) {
        return LegacyRequests.url(ViolationApi.class, path);
    }

    private static <T> GsonRequest<T> get(String path, Map<String, String> params, VolleyListener<T> callback) {
        GsonRequest<T> request = VolleyClient.get(url(path), params, LegacyRequests.typeOf(callback),
                CachePolicy.NETWORK_ELSE_CACHE, callback);
        request.setTag(ViolationApi.class);
        return request;
    }

    private static void post(String path, Map<String, String> params) {
        VolleyClient.post(url(path), params, Object.class, CachePolicy.NETWORK_ONLY, new VolleyListener<Object>() {
            @Override
            public void a(Object response) {
            }
        }).setTag(ViolationApi.class);
    }

    /** The cities where violations can be queried (a JSON object: code, data.list). */
    public static void getCityList(Map<String, String> params, VolleyListener<org.json.JSONObject> callback) {
        LegacyRequests.get(ViolationApi.class, url("city/list"), params, null, LegacyRequests.volley(callback));
    }

    /** The cities' query forms; params may carry "uptime", the time of the forms the app has. */
    public static void getCityConfig(Map<String, String> params, VolleyListener<org.json.JSONObject> callback) {
        LegacyRequests.get(ViolationApi.class, url("city/config"), params, null, LegacyRequests.volley(callback));
    }

    public static <T> CancelableRequest getNearbyViolations(Map<String, String> params, VolleyListener<T> callback) {
        return new CancelableRequest(get("violation/nearby", params, callback));
    }

    public static <T> CancelableRequest getViolationDetail(String posId, VolleyListener<T> callback) {
        return new CancelableRequest(get("violation/detail", LegacyRequests.params("pos_id", posId), callback));
    }

    public static <T> CancelableRequest getViolationIndex(Map<String, String> params, VolleyListener<T> callback) {
        return new CancelableRequest(get("violation/index", params, callback));
    }

    /** The cars kept on the server for the account, asked for on the calling thread; null on failure. */
    public static JsonCarInfoModel getCars(String account) {
        HttpUrl httpUrl = HttpUrl.get(url("car/list")).newBuilder().addQueryParameter("account", account).build();
        try (Response response = CLData.client().newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return GsonHolder.getGson().fromJson(response.body().string(), JsonCarInfoModel.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Keeps the account's cars (a JSON list; "" clears them) on the server, on the calling thread. */
    public static boolean uploadCars(String account, String carsInfo) {
        FormBody body = new FormBody.Builder().add("account", account != null ? account : "")
                .add("cars", carsInfo != null ? carsInfo : "").build();
        try (Response response = CLData.client().newCall(new Request.Builder().url(url("car/upload")).post(body).build())
                .execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /** The push token with the cars it should tell about (token, info). */
    public static void uploadPushToken(Map<String, String> params) {
        post("push/token", params);
    }

    /** Counts a tap on a violation marker of the map. */
    public static void trackMarkerClick() {
        post("stat/marker_click", null);
    }

    public static void cancelAll() {
        VolleyClient.cancelAll(ViolationApi.class);
        LegacyRequests.cancel(ViolationApi.class);
    }
}
