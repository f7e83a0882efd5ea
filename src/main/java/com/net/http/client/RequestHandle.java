package com.net.http.client;

/**
 * The handle of a request sent through {@link JsonHttpClient}: cancelling it drops the request and
 * its callbacks.
 */
public class RequestHandle {
    private final okhttp3.Call call;

    public RequestHandle(okhttp3.Call call) {
        this.call = call;
    }

    /** mayInterruptIfRunning is kept for the callers' form; the request is always dropped. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasRunning = !call.isCanceled();
        call.cancel();
        return wasRunning;
    }

    public okhttp3.Call call() {
        return call;
    }

    public boolean isCancelled() {
        return call.isCanceled();
    }
}
