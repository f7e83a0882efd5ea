package cn.branonex.dratetia.ui.discovery.tools.queryviolation.util;

import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's list of query cities (each with its sub-cities under subCity) into
 * {@link BisCity} objects; a city has sub-cities when its subCity list is not empty.
 */
public final class CityListParser {

    private CityListParser() {
    }

    public static List<BisCity> parse(JSONArray cities) {
        if (cities == null) {
            return new ArrayList<>();
        }
        List<BisCity> list = new Gson().fromJson(cities.toString(), new TypeToken<List<BisCity>>() {
        }.getType());
        if (list == null) {
            return new ArrayList<>();
        }
        markSubs(list);
        return list;
    }

    private static void markSubs(List<BisCity> cities) {
        for (BisCity city : cities) {
            List<BisCity> subs = city.getSubCity();
            city.setHasSub(subs != null && !subs.isEmpty());
            if (subs != null) {
                markSubs(subs);
            }
        }
    }
}
