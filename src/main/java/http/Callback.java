package http;

/**
 * Callback of a service call, in either of the two forms the code writes: with
 * {@link Call2}/{@link Response2} or with {@link Call}/{@link Response}. A callback overrides one
 * form; Retrofit's answer goes to the {@link Call2} form, which hands it on to the other, so it
 * reaches the one overridden (a callback that overrides neither drops it).
 */
public interface Callback<T> extends retrofit2.Callback<T> {

    default void onResponse(Call2<T> call, Response2<T> response) {
        onResponse((Call<T>) h.RetrofitCall.of(call), (Response<T>) response);
    }

    default void onResponse(Call<T> call, Response<T> response) {
    }

    default void onFailure(Call2<T> call, Throwable t) {
        onFailure((Call<T>) h.RetrofitCall.of(call), t);
    }

    default void onFailure(Call<T> call, Throwable t) {
    }

    @Override
    default void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        onResponse((Call2<T>) h.RetrofitCall.of(call), (Response2<T>) new h.r<>(response));
    }

    @Override
    default void onFailure(retrofit2.Call<T> call, Throwable t) {
        onFailure((Call2<T>) h.RetrofitCall.of(call), t);
    }
}
