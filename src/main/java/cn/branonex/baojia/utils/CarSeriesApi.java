/*
 * Starts an asynchronous car-model lookup by id; an empty or null id returns at once, and the
 * callback then never fires.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.JsonCarSeries;

import com.dratetia.support.cldata.DataFactory;

public class CarSeriesApi {
    public static void loadCarSeries(String carId, retrofit2.Callback<JsonCarSeries> callback) {
        if (TextUtils.isEmpty(carId)) {
            return;
        }
        DataFactory.create(BaojiaService.class).getModelById(carId).enqueue(callback);
    }
}
