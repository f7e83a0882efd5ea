package cn.branonex.dratetia.module.cartype.ui.citylist;

import adapter.CityAdapter;
import cn.branonex.dratetia.module.cartype.model.citylist.YiCheCityModel;

/** A tap in the main list loads the cities of that entry. */
class CityItemListener implements CityAdapter.OnItemClickListener {
    private final CarTypeCityListActivity activity;

    CityItemListener(CarTypeCityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, YiCheCityModel city) {
        activity.selectedIndex = position;
        activity.loadCities(city.getCityID());
    }
}
