package http;

/**
 * Callback of a service call with {@link ApiCall}/{@link ApiResponse} arguments; Retrofit's
 * answer is handed on to them.
 */
public interface ApiCallback<T> extends retrofit2.Callback<T> {

    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable t);

    @Override
    default void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        onResponse((ApiCall<T>) h.RetrofitCall.of(call), (ApiResponse<T>) new h.r<>(response));
    }

    @Override
    default void onFailure(retrofit2.Call<T> call, Throwable t) {
        onFailure((ApiCall<T>) h.RetrofitCall.of(call), t);
    }
}
