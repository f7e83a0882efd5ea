package cn.branonex.baojia.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.baojia.model.City;
import cn.branonex.baojia.utils.city.CityPrefs;

/**
 * Turns the host app's city name into the quote module's city.
 */
public final class CityUtils {

    private CityUtils() {
    }

    /**
     * The city of that name, with the id the user last chose for it (CityPrefs); a name never
     * chosen keeps an empty id, which the quote servers read as "no city".
     */
    public static City resolveCity(Context context, String cityName) {
        String id = "";
        if (context != null && TextUtils.equals(CityPrefs.getCityName(context), cityName)) {
            id = CityPrefs.getCityCode(context);
        }
        return new City(id, cityName);
    }
}
