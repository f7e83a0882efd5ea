package a;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The implementation of {@link b_2}: hands every call on to the Retrofit call it wraps
 * (an {@link h.RetrofitCall}, which delivers the callbacks on Retrofit's callback executor).
 */
public final class RetrofitCall<T> implements b_2<T> {
    private final retrofit2.Call<T> delegate;

    public RetrofitCall(retrofit2.Call<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public static <T> b_2<T> of(retrofit2.Call<T> call) {
        return call instanceof b_2 ? (b_2<T>) call : new RetrofitCall<>(call);
    }

    @Override
    public void a(d<T> callback) {
        enqueue(callback);
    }

    @Override
    public void enqueue(Callback<T> callback) {
        delegate.enqueue(callback);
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
    public RetrofitCall<T> clone() {
        return new RetrofitCall<>(delegate.clone());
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
