package cn.branonex.dratetia.api.carcardapi;

import cn.branonex.dratetia.api.GroupApi;

import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;
import com.net.http.client.RequestHandle;

/**
 * The group lists in the Volley form: the request goes through GroupApi, which keeps the answer
 * in its cache, so each policy reads the network first.
 */
public final class GroupRequestHelper {

    private GroupRequestHelper() {
    }

    public static <T> RequestHandle getMyGroups(VolleyParams params, CachePolicy cachePolicy, VolleyListener<T> callback) {
        return GroupApi.getMyGroups(callback);
    }

    public static <T> RequestHandle getForumGroups(VolleyParams params, CachePolicy cachePolicy, VolleyListener<T> callback) {
        return GroupApi.getForumGroups(params, callback);
    }
}
