package cn.branonex.dratetia.module.cartype.ui.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** A car type picked in the car search ("cat_type_selected" with its "car_type_id") joins the comparison. */
class CarSelectReceiver extends BroadcastReceiver {

    private final CarCompareActivity activity;

    CarSelectReceiver(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String carTypeId = intent.getStringExtra("car_type_id");
        if (!TextUtils.isEmpty(carTypeId) && TextUtils.isDigitsOnly(carTypeId)) {
            activity.addCarFromList(Integer.parseInt(carTypeId));
        }
    }
}
