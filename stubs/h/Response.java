package h;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * Readable name of Retrofit's {@code Response} in the {@code h} package that some callbacks use;
 * {@link r} is the one implementation.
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
