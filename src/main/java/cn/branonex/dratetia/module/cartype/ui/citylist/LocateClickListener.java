package cn.branonex.dratetia.module.cartype.ui.citylist;

import android.text.TextUtils;
import android.view.View;

/** The located city's row: once a city was located, tapping it picks that city. */
class LocateClickListener implements View.OnClickListener {
    private final CarTypeCityListActivity activity;

    LocateClickListener(CarTypeCityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.cityCode) && !TextUtils.isEmpty(activity.cityName)) {
            CityResult.finishWith(activity, activity.cityCode, activity.cityName);
        }
    }
}
