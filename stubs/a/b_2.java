package a;

/**
 * Stand-in for Retrofit's {@code Call} under a second obfuscated name, {@code a.b_2}: a Retrofit
 * call ({@link RetrofitCall}); {@code a(callback)} is enqueue.
 */
public interface b_2<T> extends retrofit2.Call<T> {

    void a(d<T> callback);
}
