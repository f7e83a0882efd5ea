package h;

/**
 * Readable name of Retrofit's {@code Call} in the {@code h} package; {@link RetrofitCall} is the
 * one implementation.
 */
public interface Call<T> extends retrofit2.Call<T> {
}
