package h;

/**
 * Stand-in for Retrofit's {@code Callback} under the second obfuscated name the code uses
 * ({@code h.d_2}); the same as {@link d}.
 */
public interface d_2<T> extends d<T> {
}
