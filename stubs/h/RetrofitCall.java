package h;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Callback;

/**
 * The one implementation of the call types the services declare ({@link b}, {@link Call},
 * {@link http.Call}, {@link http.Call2}, {@link http.ApiCall}): it hands every call on to the
 * Retrofit call it wraps and delivers the callbacks through Retrofit's callback executor (the
 * main thread on Android), as Retrofit does for its own {@code Call}.
 */
public final class RetrofitCall<T> implements b<T>, Call<T>, http.Call<T>, http.Call2<T>, http.ApiCall<T> {
    private final retrofit2.Call<T> delegate;
    private final Executor callbackExecutor;

    RetrofitCall(retrofit2.Call<T> delegate, Executor callbackExecutor) {
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
    }

    /** The given call as one of ours; a call that is not gets wrapped, with callbacks run in place. */
    @SuppressWarnings("unchecked")
    public static <T> RetrofitCall<T> of(retrofit2.Call<T> call) {
        if (call instanceof RetrofitCall) {
            return (RetrofitCall<T>) call;
        }
        return new RetrofitCall<>(call, null);
    }

    @Override
    public void a(d<T> callback) {
        enqueue(callback);
    }

    /** A null callback sends the request and drops the answer. */
    @Override
    public void enqueue(Callback<T> callback) {
        final Callback<T> target = callback != null ? callback : new Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<T> call, Throwable t) {
            }
        };
        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
                deliver(() -> {
                    if (delegate.isCanceled()) {
                        // A call cancelled while its answer was on the way reports the cancel.
                        target.onFailure(RetrofitCall.this, new IOException("Canceled"));
                    } else {
                        target.onResponse(RetrofitCall.this, response);
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<T> call, Throwable t) {
                deliver(() -> target.onFailure(RetrofitCall.this, t));
            }
        });
    }

    private void deliver(Runnable runnable) {
        if (callbackExecutor != null) {
            callbackExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public retrofit2.Response<T> execute() throws IOException {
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
    public RetrofitCall<T> clone() {
        return new RetrofitCall<>(delegate.clone(), callbackExecutor);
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
