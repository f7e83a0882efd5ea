package cn.branonex.dratetia.app;

/**
 * How the app runs (0 release, 1 pre-publish, 2 test: the pay client then uses its test mode) and
 * the web pages it opens by fixed address.
 */
public final class AppConfig {

    public static int runMode = 0;

    /** The points shop's exchange records. */
    public static final String EXCHANGE_RECORD_URL = "https://shop.example/exchange/record";
    /** The level page of a user; the uid is appended. */
    public static final String userLevelUrl = "https://h5.example/user/level?uid=";

    private AppConfig() {
    }
}
