package cn.branonex.dratetia.module.cartype.ui.citylist;

import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.citylist.YiCheCityModel;

/**
 * The cities of the entry tapped in the main list, shown in the drawer; an entry without cities
 * of its own (a municipality) is the picked city itself.
 */
class SubCitiesCallback implements CarTypeApi.Callback<List<YiCheCityModel>> {
    private final CarTypeCityListActivity activity;

    SubCitiesCallback(CarTypeCityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<YiCheCityModel> cities) {
        activity.loadingView.setVisibility(View.GONE);
        if (cities.isEmpty()) {
            if (activity.selectedIndex >= 0 && activity.selectedIndex < activity.cities.size()) {
                YiCheCityModel city = activity.cities.get(activity.selectedIndex);
                CityResult.finishWith(activity, city.getCityCode(), city.getCityName());
            }
            return;
        }
        activity.showSubCities(cities);
        activity.drawerLayout.openDrawer(activity.subCityList);
    }

    @Override
    public void onFailure(String message) {
        activity.loadingView.setVisibility(View.GONE);
        activity.alertView.showNetworkError();
    }
}
