package cn.branonex.dratetia.module.cartype.ui.config;

import android.view.View;

/** A car card's delete button: the car leaves the comparison. */
class ComparisonRemoveClickListener implements View.OnClickListener {

    private final CarCompareActivity activity;
    private final int carTypeId;

    ComparisonRemoveClickListener(CarCompareActivity activity, int carTypeId) {
        this.activity = activity;
        this.carTypeId = carTypeId;
    }

    @Override
    public void onClick(View v) {
        activity.removeCar(carTypeId);
    }
}
