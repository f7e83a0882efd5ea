/*
 * Replaces the fill-info screen's shared city list with the loaded provinces. It then registers
 * the screen's location receiver and starts a location fix.
 */
package cn.branonex.dratetia.ui.login;

import java.util.List;

import account.AccountApi;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.utils.LocationHelper;

/** With the provinces loaded, the fill-info screen starts locating to match the user's city. */
class CitiesLoadedCallback implements AccountApi.CitiesCallback {

    private final FillUserInfoActivity activity;

    CitiesLoadedCallback(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCities(List<BisCity> provinces) {
        // A finishing screen is skipped, so no location listener gets attached to it.
        if (activity.isFinishing()) {
            return;
        }
        // Clearing before addAll replaces the list, so a repeated callback leaves no duplicates.
        activity.cities.clear();
        activity.cities.addAll(provinces);
        // The list is filled before locating starts, so any fix that returns has data to match
        // against.
        LocationHelper helper = LocationHelper.getInstance(activity);
        helper.addListener(activity.receiver);
        helper.startLocation();
    }
}
