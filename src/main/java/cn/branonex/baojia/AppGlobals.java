package cn.branonex.baojia;

import android.content.Context;

import cn.branonex.baojia.model.City;

import com.dratetia.support.courier.AppConfig;
import com.dratetia.support.courier.CourierManager;

/**
 * The quote module's globals: what the host app hands over through the courier at start
 * (BaojiaCourierServer fills city, codes, tokens and the environment) and the flags the quote
 * screens pass to each other.
 */
public final class AppGlobals {

    /** The product id and channel the new-car home sends with its top-tags request. */
    public static final String PRODUCT_ID = "1";
    public static final String CHANNEL = "010";

    /** The city the quote screens price for; resolved from the host's city at app start. */
    public static City city;
    public static String cityCode;
    public static String cityName;
    public static String deviceToken;
    public static String appId;
    /** 2 test, 1 pre-publish, 0 release. */
    public static int environment;
    public static String channel;
    public static String carTypeId;
    public static String carTypeName;
    public static String carId;
    public static String carName;
    public static String channelParam;
    public static String sourceTag;
    /** Set when a quote or collection changed, so the collection list reloads on its next resume. */
    public static boolean needRefresh;

    private static final AppGlobals INSTANCE = new AppGlobals();

    private AppGlobals() {
    }

    public static AppGlobals getInstance() {
        return INSTANCE;
    }

    /** The same instance, under the name some screens read the app type through. */
    public static AppGlobals getConfig() {
        return INSTANCE;
    }

    /** The courier's app config: the host's context and name. */
    public static AppConfig getAppConfig() {
        return CourierManager.getInstance().getConfig();
    }

    public static AppConfig getAppConstant() {
        return getAppConfig();
    }

    public Context getContext() {
        return getAppConfig().getAppContext();
    }

    /** The host app's identity (an AppType value for the known hosts). */
    public String getAppName() {
        return getAppConfig().getAppName();
    }

    /** The host's type is its identity. */
    public String getAppType() {
        return getAppName();
    }

    public String getPackageName() {
        return getAppConfig().getPackageName();
    }
}
