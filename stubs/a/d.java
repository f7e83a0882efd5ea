package a;

/**
 * Stand-in for Retrofit's {@code Callback} under the obfuscated name {@code a.d}:
 * {@code a(call, response)} is onResponse, {@code a(call, t)} onFailure. It is a
 * {@link retrofit2.Callback}; Retrofit's callbacks are handed on to the two {@code a} methods.
 */
public interface d<T> extends retrofit2.Callback<T> {

    void a(b_2<T> call, l<T> response);

    void a(b_2<T> call, Throwable t);

    @Override
    default void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        a(RetrofitCall.of(call), new l<>(response));
    }

    @Override
    default void onFailure(retrofit2.Call<T> call, Throwable t) {
        a(RetrofitCall.of(call), t);
    }
}
