package cn.branonex.dratetia.api.client;

import android.text.TextUtils;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.HOST;
import com.google.gson.JsonObject;
import com.net.http.client.JsonHttpClient;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.dratetia.ui.welfare.AccountManager;
import cn.branonex.dratetia.utils.JsonCallback;

/**
 * The welfare requests (welfare coupons, spikes, goods, orders, delivery, wishes) on the welfare
 * host: each one goes through the app's HTTP client with the signed-in user's token and welfare
 * ids, and its answer comes back to the screen's JsonCallback on the main thread.
 */
@HOST(
        releaseUrl = "https://welfare.api.example/",
        testUrl = "http://welfare-test.api.example/",
        preUrl = "http://welfare-pre.api.example/"
)
public final class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void getWelfareDetail(JsonCallback<?> callback, long welfareId) {
        get("welfare/detail", callback, "welfareId", welfareId);
    }

    public void setWelfareUsed(JsonCallback<?> callback, long welfareId) {
        post("welfare/set_used", callback, "welfareId", welfareId);
    }

    public void useFubiCoupon(JsonCallback<?> callback, long welfareId) {
        post("welfare/use_fubi_coupon", callback, "welfareId", welfareId);
    }

    public void useCoinCoupon(JsonCallback<?> callback, long welfareId) {
        post("welfare/use_coin_coupon", callback, "welfareId", welfareId);
    }

    /** The user's welfare of the page: 0 usable, 1 used or expired. */
    public void getWelfareList(JsonCallback<?> callback, int type) {
        get("welfare/list", callback, "type", type);
    }

    /** A recharge of the welfare's value to a phone (way 0) or a fuel card (way 1). */
    public void recharge(JsonCallback<?> callback, long productId, int way, String number) {
        post("welfare/recharge", callback, "productId", productId, "way", way, "number", number);
    }

    public void getAwardOrder(JsonCallback<?> callback, long orderId) {
        get("order/award", callback, "orderId", orderId);
    }

    public void getDeliveryOrder(JsonCallback<?> callback, long orderId) {
        get("order/delivery", callback, "orderId", orderId);
    }

    /** The user's orders of the page: 0 ongoing, 1 completed. */
    public void getOrderList(JsonCallback<?> callback, int status) {
        get("order/list", callback, "status", status);
    }

    /** The address the welfare's goods are sent to. */
    public void submitDelivery(JsonCallback<?> callback, long welfareId, String name, String phone, String address) {
        post("order/submit_delivery", callback, "welfareId", welfareId, "name", name, "phone", phone,
                "address", address);
    }

    public void getGoodsDetail(JsonCallback<?> callback, long itemId, long activityId, int extend) {
        get("item/detail", callback, "itemId", itemId, "activityId", activityId, "extend", extend);
    }

    public void getSpikeList(JsonCallback<?> callback) {
        get("seckill/list", callback);
    }

    public void getSpikeAnnounces(JsonCallback<?> callback) {
        get("seckill/announces", callback);
    }

    public void getSpikeDetail(JsonCallback<?> callback, long spikeNo, long itemId, int extend) {
        get("seckill/detail", callback, "spikeNo", spikeNo, "itemId", itemId, "extend", extend);
    }

    public void getSpikeHistory(JsonCallback<?> callback, String pos, long spikeNo) {
        get("seckill/histories", callback, "spikeNo", spikeNo, "pos", pos);
    }

    /** One spike, with the server time it was read at (encoded). */
    public void spike(JsonCallback<?> callback, long spikeNo, String timestamp) {
        post("seckill/kill", callback, "spikeNo", spikeNo, "tms", timestamp);
    }

    public void getExchangeInfo(JsonCallback<?> callback) {
        get("seckill/exchange_info", callback);
    }

    /** Coins for spike chances. */
    public void exchangeTimes(JsonCallback<?> callback, int amount) {
        post("seckill/exchange", callback, "amount", amount);
    }

    /** The user's coins, wishes and the like. */
    public void getUserStatistics(JsonCallback<?> callback) {
        get("user/statistics", callback);
    }

    public void getUserStats(JsonCallback<?> callback) {
        getUserStatistics(callback);
    }

    public void makeWish(JsonCallback<?> callback, String content) {
        post("wish/make", callback, "content", content);
    }

    /** The values of the named settings, under data.variables. */
    public void getSystemVariables(JsonCallback<?> callback, String[] names) {
        get("system/variables", callback, "names", TextUtils.join(",", names));
    }

    public void getServerTime(JsonCallback<?> callback) {
        get("system/server_time", callback);
    }

    private static void get(String path, JsonCallback<?> callback, Object... keysAndValues) {
        JsonHttpClient.get(url(path), params(keysAndValues), JsonObject.class, null, handOn(callback));
    }

    private static void post(String path, JsonCallback<?> callback, Object... keysAndValues) {
        JsonHttpClient.post(url(path), params(keysAndValues), JsonObject.class, null, handOn(callback));
    }

    private static String url(String path) {
        return CLData.baseUrl(ApiClient.class.getAnnotation(HOST.class)) + path;
    }

    /** The pairs (a null value left out) with the user's token and ids. */
    private static Map<String, String> params(Object... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        AccountManager account = AccountManager.getInstance();
        params.put("ac_token", account.getAcToken());
        params.put("clUserId", account.getClUserId());
        params.put("userId", String.valueOf(account.getPreferences().getLong("welfare_user_id", 0)));
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
            }
        }
        return params;
    }

    private static JsonHttpCallback<JsonObject> handOn(final JsonCallback<?> callback) {
        return new JsonHttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                callback.answer(result.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                callback.fail(error);
            }
        };
    }
}
