/*
 * Wraps the raw call of each method annotated with a CacheStrategy other than NETWORK_ONLY in a
 * CachedCall, then hands that call to the next call adapter. CLData registers this factory before
 * NullCallbackCallAdapterFactory, so that adapter or Retrofit's own ends up outermost. The caller
 * therefore still gets its declared call type and main-thread callbacks.
 */
package com.dratetia.support.cldata.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Puts a {@link CachedCall} under the call of each service method that has a
 * {@link CacheStrategy}; the next call adapter (for the method's declared call type) goes on top.
 */
public final class CacheCallAdapterFactory extends CallAdapter.Factory {
    private final CacheStore store;

    public CacheCallAdapterFactory(CacheStore store) {
        this.store = store;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CacheStrategy strategy = null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof CacheStrategy) {
                strategy = (CacheStrategy) annotation;
            }
        }
        // Null makes Retrofit skip to the next factory. The store is null when there is no
        // application context, so nothing is cached then.
        if (strategy == null || strategy.value() == CacheStrategy.NETWORK_ONLY || store == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> next =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        // The converter is taken for the next adapter's response type, so CachedCall can turn
        // stored bytes into the same type the network answer has.
        final Converter<ResponseBody, Object> converter =
                retrofit.responseBodyConverter(next.responseType(), annotations);
        final CacheStrategy cacheStrategy = strategy;
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // The CachedCall goes underneath, and the next adapter wraps it.
                return next.adapt(new CachedCall<>(call, cacheStrategy, converter, store));
            }
        };
    }
}
