package com.dratetia.support.cldata;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Applies the service's {@link HOST} to each of its requests: the system parameters
 * ({@link CLData#setSystemParams}) go into the query of a request to the service's own host
 * unless the host says {@code needSystemParam = false}, and into any request that carries the
 * header {@code needSystemParam: 1} (the header itself is not sent); then a request to the
 * service's own host is signed as {@link HOST#signMethod()} says ({@link RequestSigner}).
 */
final class HostInterceptor implements Interceptor {
    static final String NEED_SYSTEM_PARAM = "needSystemParam";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        HOST host = invocation != null ? invocation.method().getDeclaringClass().getAnnotation(HOST.class) : null;
        if (host == null) {
            return chain.proceed(request);
        }
        HttpUrl base = HttpUrl.parse(CLData.baseUrl(host));
        boolean ownHost = base != null && base.host().equals(request.url().host());
        String header = request.header(NEED_SYSTEM_PARAM);
        boolean addParams = header != null ? "1".equals(header) : ownHost && host.needSystemParam();
        if (header != null) {
            request = request.newBuilder().removeHeader(NEED_SYSTEM_PARAM).build();
        }
        Map<String, String> params = addParams ? CLData.systemParams() : null;
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null && request.url().queryParameter(entry.getKey()) == null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            request = request.newBuilder().url(url.build()).build();
        }
        if (ownHost && host.signMethod() != 0) {
            request = RequestSigner.sign(request, host.signMethod());
        }
        return chain.proceed(request);
    }
}
