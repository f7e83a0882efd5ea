/*
 * Matches a location fix's province, city and district against the fill-info screen's city list.
 * On a match it writes the city id, the address and the city label.
 */
package cn.branonex.dratetia.ui.login;

import com.amap.api.location.AMapLocation;

import cn.branonex.dratetia.utils.LocationHelper;

/** Fills the fill-info screen's city from where the user is, while no city is picked. */
class FillUserLocationListener implements LocationHelper.LocationListener {

    private final FillUserInfoActivity activity;

    FillUserLocationListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Once cityId is set, whether by an earlier fix or by a manual pick, later fixes are
        // ignored.
        if (location == null || !android.text.TextUtils.isEmpty(activity.cityId)) {
            return;
        }
        // Null parts become empty strings, so matchCity always receives non-null text.
        String province = location.getProvince() == null ? "" : location.getProvince();
        String city = location.getCity() == null ? "" : location.getCity();
        String district = location.getDistrict() == null ? "" : location.getDistrict();
        String[] match = activity.matchCity(province, city, district);
        // matchCity gives the id at index 0 and the display name at index 1. A null result means
        // no match, and nothing changes.
        if (match != null) {
            activity.cityId = match[0];
            activity.address = match[1];
            activity.cityText.setText(match[1]);
        }
    }
}
