/*
 * Stores the picked colour both as the filter string and as an Integer selection, shuts the drawer
 * and reloads only the pictures, leaving the colour option list as it is.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import adapter.OptionAdapter;
import cn.branonex.baojia.model.CarColorModel;

/** A colour picked in the drawer: the pictures of that colour load. */
class ColorOptionClickListener implements OptionAdapter.OnOptionClickListener<CarColorModel> {

    private final CarGalleryActivity activity;

    ColorOptionClickListener(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionClick(CarColorModel option) {
        activity.colorFilter = option.getColorId();
        activity.selectedColorId = Integer.valueOf(option.getColorId());
        activity.drawerLayout.closeDrawer(activity.optionListView);
        activity.loadPictures();
    }
}
