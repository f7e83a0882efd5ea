/*
 * Finishes the picker with the tapped drawer city; CityResult puts its code and name under the
 * keys the caller reads.
 */
package cn.branonex.dratetia.module.cartype.ui.citylist;

import adapter.CityAdapter;
import cn.branonex.dratetia.module.cartype.model.citylist.YiCheCityModel;

/** A tap in the drawer picks that city. */
class SubCityItemListener implements CityAdapter.OnItemClickListener {
    private final CarTypeCityListActivity activity;

    SubCityItemListener(CarTypeCityListActivity activity) {
        this.activity = activity;
    }

    /**
     * position is unused; only the tapped model's code and name are handed back.
     */
    @Override
    public void onItemClick(int position, YiCheCityModel city) {
        CityResult.finishWith(activity, city.getCityCode(), city.getCityName());
    }
}
