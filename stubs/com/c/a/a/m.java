package com.c.a.a;

/**
 * Stand-in for the older JSON HTTP library's request handle under the obfuscated name {@code m}
 * ({@link com.net.http.client.RequestHandle}); {@code a(mayInterrupt)} is cancel, {@code b()}
 * isFinished.
 */
public class m extends com.net.http.client.RequestHandle {

    /** The handle of the request that {@link com.net.http.client.JsonHttpClient} sent. */
    public m(com.net.http.client.RequestHandle handle) {
        super(handle);
    }

    public boolean a(boolean mayInterruptIfRunning) {
        return cancel(mayInterruptIfRunning);
    }

    public boolean b() {
        return isFinished();
    }
}
