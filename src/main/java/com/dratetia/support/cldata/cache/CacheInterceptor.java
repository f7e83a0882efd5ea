package com.dratetia.support.cldata.cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Stores the body of each successful answer to a service method that has a
 * {@link CacheStrategy} (other than network only). It runs first, so the key is made from the
 * request as the service made it, the same one {@link CachedCall} looks up.
 */
public class CacheInterceptor implements Interceptor {
    private final CacheStore store;

    public CacheInterceptor(CacheStore store) {
        this.store = store;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        CacheStrategy strategy = invocation != null ? invocation.method().getAnnotation(CacheStrategy.class) : null;
        if (strategy == null || strategy.value() == CacheStrategy.NETWORK_ONLY) {
            return chain.proceed(request);
        }
        String key = CacheStore.key(request);
        Response response = chain.proceed(request);
        if (response.isSuccessful() && response.body() != null) {
            store.put(key, response.peekBody(Long.MAX_VALUE).bytes());
        }
        return response;
    }
}
