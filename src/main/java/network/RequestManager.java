package network;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.HOST;
import com.net.http.client.JsonHttpClient;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.HashMap;

import cn.branonex.dratetia.api.AuthUserApi;

/**
 * The request of the owner authentication's rule page (VIPUserAuthRuleActivity): the rule asked
 * of the authentication's host through the data layer's client.
 */
public final class RequestManager {

    private RequestManager() {
    }

    public static RequestHandle fetchAuthRule(JsonHttpCallback<?> callback) {
        String url = CLData.baseUrl(AuthUserApi.class.getAnnotation(HOST.class)) + "auth_user/auth_rule";
        return JsonHttpClient.get(url, new HashMap<>(), null, null, callback);
    }
}
