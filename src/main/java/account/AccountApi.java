package account;

import android.content.Context;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.RequestParams;

import java.util.List;

import account.sdk.data.user.store.AccountStore;
import api.ApiClient;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.common.JsonCity;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.utils.LocationCache;
import cn.branonex.dratetia.utils.UserManager;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit.Callback;
import retrofit.client.Header;
import retrofit2.Response;

/**
 * The signed-in account's requests on the forum host: the session after a login (token, headers,
 * user), third-party logins, binding a phone, passwords, the user's city and location. Requests
 * started for a screen carry it as their tag, so cancelRequests(screen) drops them when it closes.
 */
public final class AccountApi {

    /** Told of a third-party platform's login result; the last one set is kept. */
    public interface PlatformListener {
        void onPlatformLogin(int platform, BaseResult result);
    }

    private static PlatformListener platformCallback;

    private AccountApi() {
    }

    /** The forum's new members for the welcome list (on the forum API). */
    public static void getNewPersonList(Context context, String fid, int limit, String pos,
                                        com.net.http.client.callback.JsonHttpCallback<?> callback) {
        cn.branonex.dratetia.api.ForumApi.getNewMembers(fid, limit, pos, callback);
    }

    public static void getHelpInfo(com.net.http.client.callback.JsonHttpCallback<?> callback) {
        cn.branonex.dratetia.api.ForumApi.getHelpInfo(callback);
    }

    public static void setPlatformCallback(PlatformListener callback) {
        platformCallback = callback;
    }

    public static PlatformListener getPlatformCallback() {
        return platformCallback;
    }

    /** Drops the requests started for the screen that are still queued or running. */
    public static void cancelRequests(Context context) {
        okhttp3.Dispatcher dispatcher = CLData.client().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (call.request().tag() == context) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (call.request().tag() == context) {
                call.cancel();
            }
        }
    }

    /** Signs in with the access token: reads the token's user, saves both and tells the app. */
    public static void loginWithToken(Context context, String acToken, Callback<BaseResult> callback) {
        UserManager.login(context, acToken, callback);
    }

    /** The user the access token belongs to. */
    public static void getUserInfo(Context context, String acToken, Callback<BaseResult> callback) {
        RequestParams params = new RequestParams();
        params.put("ac_token", acToken);
        get(context, "user/get_info", params, callback);
    }

    public static void oauthLoginByToken(Context context, RequestParams params, Callback<BaseResult> callback) {
        post(context, "oauth/login_by_token", params, callback);
    }

    public static void oauthLoginByUnionId(Context context, RequestParams params, Callback<BaseResult> callback) {
        post(context, "oauth/login_by_unionid", params, callback);
    }

    public static void oauthLoginByOpenId(Context context, RequestParams params, Callback<BaseResult> callback) {
        post(context, "oauth/login_by_openid", params, callback);
    }

    /** Keeps the session that a third-party login's answer opened. */
    public static void saveOauthHeaders(List<Header> headers) {
        updateSession(AppInitializer.getContext(), headers);
    }

    /** Keeps the access token that the answer's headers carry ("ac_token"); null keeps the current one. */
    public static void updateSession(Context context, List<Header> headers) {
        if (headers == null || context == null) {
            return;
        }
        for (Header header : headers) {
            if ("ac_token".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
                AccountStore.saveAccessToken(context, header.getValue());
            }
        }
    }

    /** Forgets the stored user before another one is saved. */
    public static void clearUserCache() {
        Context context = AppInitializer.getContext();
        if (context != null) {
            AccountStore.clear(context);
        }
    }

    /** Binds the phone to the signed-in account with the SMS code sent to it. */
    public static void bindPhone(String phone, String captcha, Callback<BaseResult> callback) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("captcha", captcha);
        post(null, "user/bind_phone", params, callback);
    }

    /** Sets a new password with the SMS code; the phone goes only when it is known. */
    public static void setPassword(String phone, String captcha, String password, Callback<BaseResult> callback) {
        RequestParams params = new RequestParams();
        if (phone != null) {
            params.put("phone", phone);
        }
        params.put("captcha", captcha);
        params.put("password", password);
        post(null, "user/set_password", params, callback);
    }

    /** Checks that the SMS code is the one sent to the phone. */
    public static void verifyPhoneCode(String phone, String captcha, Callback<BaseResult> callback) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("captcha", captcha);
        post(null, "user/verify_captcha", params, callback);
    }

    /** The user's city (id and name) on the server; the callback hears the updated user. */
    public static void updateCity(String cityId, String cityName, UserManager.AuthCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cityid", cityId);
        params.put("city_name", cityName);
        post(null, "user/update_city", params, UserManager.userCallback(callback));
    }

    /** Renews the session's token; a null callback keeps the answer to the session alone. */
    public static void refreshToken(final TokenCallback callback) {
        post(null, "user/refresh_token", new RequestParams(), new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, retrofit.client.Response response) {
                updateSession(AppInitializer.getContext(), response.getHeaders());
                if (callback != null && result.isSuccess()) {
                    callback.success(result);
                } else if (callback != null) {
                    callback.failure(retrofit.RetrofitError.unexpectedError(response.getUrl(),
                            new IllegalStateException("token renewal was not successful")));
                }
            }

            @Override
            public void failure(retrofit.RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /** Uploads where the user is, for the account with the token. */
    public static void uploadLocation(String token, RequestParams params, Callback<BaseResult> callback) {
        RequestParams all = new RequestParams(params);
        all.put("ac_token", token);
        post(null, "user/upload_location", all, callback);
    }

    /** The last known location, when there is one; the callback hears nothing otherwise. */
    public static void requestLocation(int type, LocationCallbackImpl callback) {
        Context context = AppInitializer.getContext();
        if (context != null && LocationCache.hasLocation(context)) {
            callback.fetchLocationSuccess(LocationCache.getLocation(context));
        } else {
            callback.fetchLocationFailed();
        }
    }

    /** Told of the provinces, each with its cities. */
    public interface CitiesCallback {
        void onCities(List<BisCity> provinces);
    }

    /** The server's area list (provinces with their cities) for the callback; a null one asks nothing. */
    public static void loadCities(final CitiesCallback callback) {
        if (callback == null) {
            return;
        }
        requestCities(0, new retrofit2.Callback<JsonCity>() {
            @Override
            public void onResponse(retrofit2.Call<JsonCity> call, Response<JsonCity> response) {
                JsonCity json = response.body();
                if (json != null && json.getCode() == 1 && json.getData() != null && json.getData().getList() != null) {
                    callback.onCities(json.getData().getList());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonCity> call, Throwable t) {
            }
        });
    }

    /** Asks the server's area list (common/area); the answer goes to the callback as it is. */
    public static void requestCities(int level, retrofit2.Callback<JsonCity> callback) {
        DataFactory.create(CommunityApi.class).getAreas().enqueue(callback);
    }

    /** What a token renewal tells its caller. */
    public interface TokenCallback {
        void success(BaseResult result);

        void failure(retrofit.RetrofitError error);
    }

    private static void post(Context tag, String path, RequestParams params, Callback<BaseResult> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        ApiClient.execute(new Request.Builder().url(ApiClient.url(path)).tag(tag).post(form.build()).build(), callback);
    }

    private static void get(Context tag, String path, RequestParams params, Callback<BaseResult> callback) {
        HttpUrl.Builder url = HttpUrl.get(ApiClient.url(path)).newBuilder();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        ApiClient.execute(new Request.Builder().url(url.build()).tag(tag).get().build(), callback);
    }
}
