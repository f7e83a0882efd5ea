package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.db.CollectionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The collected cars' side jobs: the one-time note that a quoted car was collected, whether the
 * price-drop popup has cars to show, a new price match, and the old car the trade-in calculator
 * remembers.
 */
public final class CarCollectionUtils {

    private static final String PREFS = "bj_car_collection";
    private static final String KEY_COLLECT_TIP = "collect_tip_shown";

    private CarCollectionUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True the first time a quoted car is collected on this device, so the note about "my
     * follows" shows once; false after that.
     */
    public static boolean shouldShowCollectTip(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_COLLECT_TIP, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_COLLECT_TIP, true).apply();
        return true;
    }

    /** The same one-time note, under the name the older form asks it by. */
    public static boolean isCollected(Context context) {
        return shouldShowCollectTip(context);
    }

    /** The price-drop popup has something to show only when cars are collected. */
    public static boolean canShowDepreciate(Context context) {
        List<?> collections = new CollectionDao(context).getCollections();
        return collections != null && !collections.isEmpty();
    }

    /** Matches every collected car's dealer prices again. */
    public static void refreshDepreciate(Context context) {
        new LocalDataSyncer(context).sync(true, null);
    }

    /** Remembers the old car of a trade-in: series, car type, picture and price. */
    public static void saveExchangeCar(Context context, String serialId, String serialName, String carId,
                                       String carName, String picture, String price) {
        prefs(context).edit()
                .putString("exchange_serilid", serialId)
                .putString("exchange_serilname", serialName)
                .putString("exchange_carid", carId)
                .putString("exchange_carname", carName)
                .putString("exchange_pic", picture)
                .putString("exchange_pirce", price)
                .apply();
    }

    /** The remembered old car by the keys saveExchangeCar wrote, or null when none was saved. */
    public static Map<String, String> getExchangeCar(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("exchange_serilid")) {
            return null;
        }
        Map<String, String> car = new HashMap<>();
        for (String key : new String[]{"exchange_serilid", "exchange_serilname", "exchange_carid",
                "exchange_carname", "exchange_pic", "exchange_pirce"}) {
            car.put(key, prefs.getString(key, ""));
        }
        return car;
    }
}
