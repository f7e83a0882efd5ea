package a;

/**
 * Stand-in for Retrofit's {@code Response} under the obfuscated name {@code a.l}: a thin wrapper
 * of {@link retrofit2.Response}; {@code b()} is body.
 */
public final class l<T> {
    private final retrofit2.Response<T> response;

    public l(retrofit2.Response<T> response) {
        this.response = response;
    }

    public T b() {
        return response.body();
    }

    public T body() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String message() {
        return response.message();
    }
}
