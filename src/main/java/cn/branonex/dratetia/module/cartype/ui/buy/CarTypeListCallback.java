package cn.branonex.dratetia.module.cartype.ui.buy;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/**
 * The calculator's car type list: with no car chosen yet, the first car of the list is shown.
 */
class CarTypeListCallback implements CarTypeApi.Callback<List<CarTypeModel>> {
    private final CarExpenseCalculatorActivity activity;

    CarTypeListCallback(CarExpenseCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CarTypeModel> carTypes) {
        if (activity.carType == null && !carTypes.isEmpty() && carTypes.get(0) != null) {
            new CarTypeCallback(activity).onSuccess(carTypes.get(0));
        }
    }

    @Override
    public void onFailure(String message) {
    }
}
