package com.net.http.client;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The handle of a request sent through {@link JsonHttpClient}: cancelling it drops the request and
 * its callbacks.
 */
public class RequestHandle {
    private final okhttp3.Call call;
    private final AtomicBoolean finished;

    public RequestHandle(okhttp3.Call call) {
        this.call = call;
        this.finished = new AtomicBoolean();
    }

    /** mayInterruptIfRunning is kept for the callers' form; the request is always dropped. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasRunning = !call.isCanceled();
        call.cancel();
        return wasRunning;
    }

    /** The request got its answer or failed, and its callbacks ran. */
    public boolean isFinished() {
        return finished.get();
    }

    void finish() {
        finished.set(true);
    }

    public boolean isCancelled() {
        return call.isCanceled();
    }
}
