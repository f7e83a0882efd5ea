package http;

/**
 * A service call under the name some services and callbacks use; it is a Retrofit call
 * ({@code h.RetrofitCall} is the one implementation), so any Retrofit callback goes to enqueue.
 */
public interface Call<T> extends retrofit2.Call<T> {
}
