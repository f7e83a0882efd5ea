package cn.branonex.dratetia.module.cartype.ui.detail;

import android.content.Context;

import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import compare.CompareManager;

/** A series' car type into the compare list. */
final class CarCompareHelper {

    private CarCompareHelper() {
    }

    /** Adds the car type; the callback hears true once it was added, false when it was there already. */
    static void addCar(Context context, CarTypeModel model, CompareManager.AddCallback callback) {
        CompareManager manager = new CompareManager(context);
        if (manager.contains(model.getId())) {
            callback.onResult(false);
            return;
        }
        manager.add(model);
        callback.onResult(true);
    }
}
