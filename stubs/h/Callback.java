package h;

/**
 * Readable name of Retrofit's {@code Callback} in the {@code h} package, with
 * {@link Call}/{@link Response} arguments. It is a {@link retrofit2.Callback}, so any call accepts
 * it.
 */
public interface Callback<T> extends retrofit2.Callback<T> {

    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);

    @Override
    default void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        onResponse((Call<T>) RetrofitCall.of(call), (Response<T>) new r<>(response));
    }

    @Override
    default void onFailure(retrofit2.Call<T> call, Throwable t) {
        onFailure((Call<T>) RetrofitCall.of(call), t);
    }
}
