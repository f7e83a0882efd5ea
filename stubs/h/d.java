package h;

/**
 * Stand-in for Retrofit's {@code Callback} under the obfuscated name {@code h.d}:
 * {@code a(call, response)} is onResponse, {@code a(call, t)} is onFailure. It is a
 * {@link retrofit2.Callback}, so any Retrofit call accepts it; Retrofit's own callbacks are handed
 * on to the two {@code a} methods.
 */
public interface d<T> extends retrofit2.Callback<T> {

    void a(b<T> call, r<T> response);

    void a(b<T> call, Throwable t);

    @Override
    default void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        a(RetrofitCall.of(call), new r<>(response));
    }

    @Override
    default void onFailure(retrofit2.Call<T> call, Throwable t) {
        a(RetrofitCall.of(call), t);
    }
}
