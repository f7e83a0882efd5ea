package h;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * Stand-in for Retrofit's {@code Response} under the obfuscated name {@code h.r}: a thin wrapper
 * of {@link retrofit2.Response}. {@code a()} is body, {@code c()} isSuccessful, {@code d()}
 * message. It also serves the readable response types the code names ({@link Response},
 * {@link http.Response}, {@link http.Response2}, {@link http.ApiResponse}).
 */
public final class r<T> implements Response<T>, http.Response<T>, http.Response2<T>, http.ApiResponse<T> {
    private final retrofit2.Response<T> response;

    public r(retrofit2.Response<T> response) {
        this.response = response;
    }

    /** body */
    public T a() {
        return response.body();
    }

    /** isSuccessful */
    public boolean c() {
        return response.isSuccessful();
    }

    /** message */
    public String d() {
        return response.message();
    }

    @Override
    public T body() {
        return response.body();
    }

    @Override
    public int code() {
        return response.code();
    }

    @Override
    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    @Override
    public String message() {
        return response.message();
    }

    @Override
    public Headers headers() {
        return response.headers();
    }

    @Override
    public ResponseBody errorBody() {
        return response.errorBody();
    }

    @Override
    public okhttp3.Response raw() {
        return response.raw();
    }

    /** The Retrofit response this one wraps. */
    public retrofit2.Response<T> retrofitResponse() {
        return response;
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
