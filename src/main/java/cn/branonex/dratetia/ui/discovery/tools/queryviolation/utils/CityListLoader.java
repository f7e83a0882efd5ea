package cn.branonex.dratetia.ui.discovery.tools.queryviolation.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plate table of the app's assets: one city a line, "name,plate province,query city
 * key", with the plate's letter as a fourth field where a province's cities differ by it.
 */
public final class CityListLoader {

    static final String FILE_NAME = "car_belong_city.txt";

    private CityListLoader() {
    }

    public static List<String> loadCityList(Context context) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }
}
