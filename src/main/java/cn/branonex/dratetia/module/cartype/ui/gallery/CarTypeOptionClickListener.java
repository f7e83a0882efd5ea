package cn.branonex.dratetia.module.cartype.ui.gallery;

import adapter.OptionAdapter;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/** A car type picked in the drawer: the pictures and colours of that car type load. */
class CarTypeOptionClickListener implements OptionAdapter.OnOptionClickListener<CarTypeModel> {

    private final CarGalleryActivity activity;

    CarTypeOptionClickListener(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionClick(CarTypeModel option) {
        activity.carTypeId = option.getId();
        activity.selectedCarTypeId = Integer.valueOf(option.getId());
        activity.drawerLayout.closeDrawer(activity.optionListView);
        activity.loadPictures();
        activity.loadColors();
    }
}
