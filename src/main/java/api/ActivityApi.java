package api;

import android.content.Context;

import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;

import com.net.http.client.JsonHttpClient;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity lists on the community host that the activity screens page through with the older
 * callback layer: a page of count rows after the cursor pos (null for the first page).
 */
public final class ActivityApi {

    static final String HOST = "https://forum.api.example/";

    private ActivityApi() {
    }

    /** The activities of one city (its city code). */
    public static RequestHandle getActivitiesByCity(Context context, int count, String pos, String cityCode,
                                                    JsonHttpCallback<JsonActivityAllListResult> callback) {
        Map<String, String> params = page(count, pos);
        params.put("city_code", cityCode);
        return JsonHttpClient.get(HOST + "activity/city_activity", params, JsonActivityAllListResult.class, null, callback);
    }

    /** The activities that the app's own staff published. */
    public static RequestHandle getOfficialActivities(Context context, int count, String pos,
                                                      JsonHttpCallback<JsonActivityAllListResult> callback) {
        return JsonHttpClient.get(HOST + "activity/official_activity", page(count, pos), JsonActivityAllListResult.class, null, callback);
    }

    /** The activities a user started or joined. */
    public static RequestHandle getUserActivities(Context context, int count, String pos, String uid,
                                                  JsonHttpCallback<JsonActivityAllListResult> callback) {
        Map<String, String> params = page(count, pos);
        params.put("uid", uid);
        return JsonHttpClient.get(HOST + "activity/user_activity", params, JsonActivityAllListResult.class, null, callback);
    }

    private static Map<String, String> page(int count, String pos) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(count));
        if (pos != null) {
            params.put("pos", pos);
        }
        return params;
    }
}
