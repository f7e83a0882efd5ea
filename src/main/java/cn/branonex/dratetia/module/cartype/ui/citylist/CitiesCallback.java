/*
 * Fills the picker's main list from the city request: success hides the loading view and refills
 * activity.cities for cityAdapter, and failure hides it and shows the network error.
 */
package cn.branonex.dratetia.module.cartype.ui.citylist;

import android.view.View;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.module.cartype.model.citylist.YiCheCityModel;

/** The main list of the picker: the provinces and municipalities. */
class CitiesCallback implements CarTypeApi.Callback<List<YiCheCityModel>> {
    private final CarTypeCityListActivity activity;

    CitiesCallback(CarTypeCityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<YiCheCityModel> cities) {
        activity.loadingView.setVisibility(View.GONE);
        // Refilled in place rather than reassigned, then the adapter is notified; an empty answer
        // leaves the list empty.
        activity.cities.clear();
        activity.cities.addAll(cities);
        activity.cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String message) {
        // The earlier list is left as it was.
        activity.loadingView.setVisibility(View.GONE);
        activity.alertView.showNetworkError();
    }
}
