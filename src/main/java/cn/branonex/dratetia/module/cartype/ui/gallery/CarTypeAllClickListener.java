package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.view.View;

/** "All car types" in the drawer: the series' pictures and colours load again, of every car type. */
class CarTypeAllClickListener implements View.OnClickListener {

    private final CarGalleryActivity activity;

    CarTypeAllClickListener(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.carTypeId = null;
        activity.selectedCarTypeId = null;
        activity.drawerLayout.closeDrawer(activity.optionListView);
        activity.loadPictures();
        activity.loadColors();
    }
}
