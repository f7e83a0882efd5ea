package cn.branonex.dratetia.extra.request;

import com.android.volley.a.VolleyClient;

/** The Volley queue of the app's requests, by which a screen cancels its tagged requests. */
public final class RequestQueueManager {

    private static final RequestQueueManager INSTANCE = new RequestQueueManager();

    private RequestQueueManager() {
    }

    public static RequestQueueManager getInstance() {
        return INSTANCE;
    }

    public void cancelAll(Object tag) {
        VolleyClient.cancelAll(tag);
    }
}
