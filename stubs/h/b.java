package h;

/**
 * Stand-in for Retrofit's {@code Call} under the obfuscated name {@code h.b}. Service methods
 * declared to return it get a {@link RetrofitCall} from {@link CallAdapterFactory}, which hands
 * the request on to Retrofit 2.9.0. {@code a(callback)} is enqueue.
 */
public interface b<T> extends retrofit2.Call<T> {

    void a(d<T> callback);

    @Override
    b<T> clone();
}
