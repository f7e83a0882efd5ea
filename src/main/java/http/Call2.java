package http;

/**
 * A service call under the name some services and callbacks use; it is a Retrofit call
 * ({@code h.RetrofitCall} is the one implementation), so any Retrofit callback goes to enqueue,
 * and the obfuscated {@code a(callback)} form of {@code h.b} works on it too.
 */
public interface Call2<T> extends h.b<T> {
}
