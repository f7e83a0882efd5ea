package com.c.a.a;

/**
 * Stand-in for the older JSON HTTP library's request handle under the obfuscated name {@code m}
 * ({@link com.net.http.client.RequestHandle}); {@code a(mayInterrupt)} is cancel.
 */
public class m extends com.net.http.client.RequestHandle {

    public m(okhttp3.Call call) {
        super(call);
    }

    public m(com.net.http.client.RequestHandle handle) {
        this(handle.call());
    }

    public boolean a(boolean mayInterruptIfRunning) {
        return cancel(mayInterruptIfRunning);
    }
}
