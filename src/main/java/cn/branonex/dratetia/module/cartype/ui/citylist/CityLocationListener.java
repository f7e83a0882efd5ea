package cn.branonex.dratetia.module.cartype.ui.citylist;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import cn.branonex.dratetia.utils.LocationHelper;

/**
 * The located city heads the picker: its name and its area code (the city code this module
 * sends, 021 for Shanghai) become the city a tap on the row picks.
 */
class CityLocationListener implements LocationHelper.LocationListener {
    private final CarTypeCityListActivity activity;

    CityLocationListener(CarTypeCityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(AMapLocation location) {
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            onLocateFailed();
            return;
        }
        activity.cityName = location.getCity();
        activity.cityCode = location.getCityCode();
        activity.locationText.setText(activity.cityName);
    }

    @Override
    public void onLocateFailed() {
        activity.locationText.setText("定位失败");
    }
}
