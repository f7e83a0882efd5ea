package http;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * A service response under the name some callbacks use ({@code h.r} is the one implementation,
 * wrapping Retrofit's response).
 */
public interface Response<T> {
    T body();

    int code();

    boolean isSuccessful();

    String message();

    Headers headers();

    ResponseBody errorBody();

    okhttp3.Response raw();
}
