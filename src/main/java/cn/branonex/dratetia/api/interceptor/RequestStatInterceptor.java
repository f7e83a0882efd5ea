/*
 * Records timing and size data for each request answered by a server whose X-Server header is
 * dratetia, then hands it to RequestStatReporter. Values known before the call are captured first,
 * then the chain proceeds, then the model is filled and reported. The response is returned
 * unchanged on both paths.
 */
package cn.branonex.dratetia.api.interceptor;

import android.content.Context;

import cn.branonex.analytics.model.RequestStatModel;

import cn.branonex.baojia.utils.city.CityPrefs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 统计车轮服务器请求的耗时与数据量
 */
public final class RequestStatInterceptor implements Interceptor {
    private Context context;

    public RequestStatInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        Connection connection = chain.connection();
        long unknownLength = -1L;
        // contentLength() gives -1 when the size is not known in advance; -1 is also used when
        // there is no body.
        long requestLength = hasRequestBody ? requestBody.contentLength() : -1L;
        String method = request.method();
        // nanoTime measures the duration, while currentTimeMillis is the wall-clock request_time.
        // A start of 1,000,000,000 ns and an end of 1,250,000,000 ns give 250 ms.
        long startNanos = System.nanoTime();
        long requestTime = System.currentTimeMillis();
        String serverIp = null;
        try {
            InetAddress inetAddress;
            // chain.connection() is null for an application interceptor, leaving serverIp null.
            if (connection != null) {
                inetAddress = connection.socket().getInetAddress();
            } else {
                inetAddress = null;
            }
            if (inetAddress != null) {
                serverIp = inetAddress.getHostAddress();
            }
        } catch (Throwable e) {
            // 取不到地址时不影响请求
        }
        // If proceed throws, the exception propagates and nothing is reported.
        Response response = chain.proceed(request);
        // Only responses whose X-Server is "dratetia", in any case, are reported. All others pass
        // through untouched.
        if (!"dratetia".equalsIgnoreCase(response.header("X-Server"))) {
            return response;
        }
        long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
        // The URL is taken from the response's request, which may differ from the one sent if
        // redirects or later interceptors changed it.
        String url = response.request().url().toString();
        ResponseBody responseBody = response.body();
        // Only the declared length is read, not the body itself, so the caller can still consume
        // it.
        long responseLength = responseBody != null ? responseBody.contentLength() : unknownLength;
        RequestStatModel model = new RequestStatModel();
        model.client_info = new RequestStatModel.ClientInfoEntity();
        model.http = new RequestStatModel.HttpEntity();
        RequestStatModel.ClientInfoEntity client_info = model.client_info;
        client_info.network_dns_ip = serverIp;
        client_info.network_city_code = CityPrefs.getCityCode(context);
        RequestStatModel.HttpEntity http = model.http;
        http.request_time = requestTime;
        http.url = url;
        http.method = method;
        http.post_length = requestLength;
        http.time = elapsedMillis;
        http.code = response.code();
        model.http.body_length = responseLength;
        stats.net.report.RequestStatReporter.report(context, model);
        return response;
    }
}
