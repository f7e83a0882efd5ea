package cn.branonex.dratetia.extra.net;

import com.android.volley.Request;

/** A request a screen may cancel while it is out: its answer and its error are then dropped. */
public class CancelableRequest {
    private final Request<?> request;

    public CancelableRequest(Request<?> request) {
        this.request = request;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public boolean isCanceled() {
        return request != null && request.isCanceled();
    }
}
