package api;

import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.cldata.RequestParams;

import java.util.List;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.discovery.ontheroad.JsonOnTheRoadHistoryModel;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The "on the road" requests on the forum host: the road's current window, a finished run (its
 * distance and the points passed) and the user's history of runs, a page after the cursor.
 */
public final class HistoryApi {

    private HistoryApi() {
    }

    /** The window (type and times) of the road type; the answer is the envelope with its body. */
    public static void loadRoadInfo(int roadType, Callback<BaseResult> callback) {
        RequestParams params = new RequestParams();
        params.put("road_type", roadType);
        ApiClient.post("road/info", params, callback);
    }

    /** A finished run: its distance and the points passed, as JSON. */
    public static void submitRoadRecord(int roadType, String distance, List<?> points, Callback<BaseResult> callback) {
        RequestParams params = new RequestParams();
        params.put("road_type", roadType);
        params.put("distance", distance);
        params.put("points", GsonHolder.getGson().toJson(points));
        ApiClient.post("road/submit", params, callback);
    }

    /** A page of the user's runs after pos (the first page when pos is null). */
    public static void getOnTheRoadHistory(String pos, final Callback<JsonOnTheRoadHistoryModel> callback) {
        RequestParams params = new RequestParams();
        if (pos != null) {
            params.put("pos", pos);
        }
        ApiClient.post("road/history", params, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                JsonOnTheRoadHistoryModel model;
                try {
                    model = GsonHolder.getGson().fromJson(result.toString(), JsonOnTheRoadHistoryModel.class);
                } catch (RuntimeException e) {
                    model = null;
                }
                if (model == null) {
                    callback.failure(RetrofitError.unexpectedError(response.getUrl(),
                            new IllegalStateException("not a history page")));
                } else {
                    callback.success(model, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
}
