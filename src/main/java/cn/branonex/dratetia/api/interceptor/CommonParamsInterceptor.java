/*
 * Adds the stored access token and city code to each outgoing request and watches responses for an
 * expired-login signal. Both values are read fresh on every call and appended to the URL query. A
 * POST with a form body also gets them as form fields, so it carries them twice. A response header
 * value of 1 logs the user out and shows a toast, except on the logout path.
 */
package cn.branonex.dratetia.api.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.account.login.LoginManager;
import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.support.cldata.cache.MainThreadExecutor;
import cn.branonex.baojia.utils.city.CityPrefs;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 为请求添加登录凭证和城市编码，并在登录信息过期时退出登录
 */
public class CommonParamsInterceptor implements Interceptor {
    /**
     * Toasts need the main thread, while intercept runs on OkHttp's calling thread, so the message
     * is posted through this executor.
     */
    private MainThreadExecutor mainExecutor = new MainThreadExecutor();

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        String token = UserPrefs.getAccessToken(CustomApplication.getAppContext());
        String cityCode = CityPrefs.getCityCode(CustomApplication.getAppContext());
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // The token is left out when tokens are disabled app-wide or none is stored.
        if (!CustomApplication.isTokenDisabled() && !TextUtils.isEmpty(token)) {
            urlBuilder.addEncodedQueryParameter("ac_token", token);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            urlBuilder.addEncodedQueryParameter("_cityCode", cityCode);
        }
        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            // Form bodies cannot be changed, so a new one is built with the original fields in
            // order and the extra ones after. Other POST bodies keep their content and get the
            // values only in the URL.
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (int i = 0; i < formBody.size(); i++) {
                    formBuilder.add(formBody.name(i), formBody.value(i));
                }
                if (!CustomApplication.isTokenDisabled() && !TextUtils.isEmpty(token)) {
                    formBuilder.add("ac_token", token);
                }
                if (!TextUtils.isEmpty(cityCode)) {
                    formBuilder.add("_cityCode", cityCode);
                }
                requestBuilder.post(formBuilder.build());
            }
        }
        HttpUrl url = urlBuilder.build();
        requestBuilder.url(url);
        Response response = chain.proceed(requestBuilder.build());
        // A missing header never equals "1". After logout, the response is still returned to the
        // caller as usual.
        if (TextUtils.equals(response.header("dratetia-cookie-status"), "1")
                && !url.encodedPath().contains("api_v2/logout")) {
            LoginManager.logout(CustomApplication.getAppContext());
            mainExecutor.execute(() -> TipsToast.show(CustomApplication.getAppContext(),
                    "\u7528\u6237\u4fe1\u606f\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"));
        }
        return response;
    }
}
