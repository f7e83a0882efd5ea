package json;

import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.Gson;

/**
 * The app's Gson, for the pages that parse JSON they keep as text.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static Gson getGson() {
        return GsonHolder.getGson();
    }
}
