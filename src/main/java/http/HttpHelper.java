package http;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * The data layer's OkHttp client and Gson for code that sends plain requests.
 */
public final class HttpHelper {
    private HttpHelper() {
    }

    public static OkHttpClient getOkHttpClient() {
        return CLData.client();
    }

    public static Gson getGson() {
        return GsonHolder.getGson();
    }
}
