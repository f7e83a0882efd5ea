package cn.branonex.dratetia.app;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.config.ConfigManager;

/**
 * The app's fixed web pages and the servers its stored picture and voice paths are relative to
 * (the remote config may name other servers).
 */
public final class ServerUrls {

    /** The points shop: its home and the list of goods. */
    public static final String shopIndexUrl = "https://shop.example/index";
    public static final String shopListUrl = "https://shop.example/list";

    private static final String PHOTO_SERVER = "https://picture.photohost.example/";
    private static final String SPEECH_SERVER = "https://speech.photohost.example/";

    private ServerUrls() {
    }

    /** A picture path as the server stores it, made absolute; an absolute url stays as it is. */
    public static String buildPhotoUrl(Context context, String url) {
        return absolute(url, "cl_photo_server_url", PHOTO_SERVER);
    }

    /** A voice path as the server stores it, made absolute; an absolute url stays as it is. */
    public static String buildSpeechUrl(Context context, String url) {
        return absolute(url, "cl_speech_server_url", SPEECH_SERVER);
    }

    private static String absolute(String url, String configKey, String defaultServer) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String server = ConfigManager.getInstance().getString(configKey);
        if (TextUtils.isEmpty(server)) {
            server = defaultServer;
        }
        if (server.endsWith("/") && url.startsWith("/")) {
            return server + url.substring(1);
        }
        return server.endsWith("/") || url.startsWith("/") ? server + url : server + "/" + url;
    }
}
