package cn.branonex.dratetia.api;

/** The base of the app's web pages: the forum host, which the backend setting points at. */
public final class ApiConfig {

    public static final String BASE_URL = ForumApi.API_BASE_URL;

    private ApiConfig() {
    }
}
