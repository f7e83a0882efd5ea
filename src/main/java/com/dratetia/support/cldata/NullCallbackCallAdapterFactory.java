package com.dratetia.support.cldata;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter for the services' {@link Call}: Retrofit's own adapter (which delivers the callbacks
 * on the callback executor, the main thread, and reports a call cancelled while its answer was on
 * the way as a failure), with one addition: {@code enqueue(null)} sends the request and drops the
 * answer, where Retrofit's call throws. The code sends some requests so.
 */
public final class NullCallbackCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Call<Object>> next =
                (CallAdapter<Object, Call<Object>>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return new NullCallbackCall<>(next.adapt(call));
            }
        };
    }

    private static final class NullCallbackCall<T> implements Call<T> {
        private final Call<T> delegate;

        NullCallbackCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        /** The callback hears of this call, the one its caller holds, as with Retrofit's own call. */
        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (callback != null) {
                        callback.onResponse(NullCallbackCall.this, response);
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(NullCallbackCall.this, t);
                    }
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            return new NullCallbackCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
