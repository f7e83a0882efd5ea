package stats.net.report;

import android.content.Context;
import android.util.Log;

import cn.branonex.analytics.model.RequestStatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the request-statistics service the app reports its server calls to (it can't be
 * had). It sends nothing: each report is logged under "request_stat" and kept in memory.
 */
public final class RequestStatReporter {

    private static final List<RequestStatModel> reports = new ArrayList<>();

    private RequestStatReporter() {
    }

    public static synchronized void report(Context context, RequestStatModel model) {
        reports.add(model);
        if (model.http != null) {
            Log.i("request_stat", model.http.method + " " + model.http.url + " " + model.http.code + " " + model.http.time + "ms");
        }
    }

    /** What was reported so far. */
    public static synchronized List<RequestStatModel> reports() {
        return Collections.unmodifiableList(new ArrayList<>(reports));
    }
}
