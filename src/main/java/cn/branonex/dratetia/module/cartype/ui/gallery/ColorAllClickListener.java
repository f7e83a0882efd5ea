package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.view.View;

/** "All colours" in the drawer: the pictures of every colour load again. */
class ColorAllClickListener implements View.OnClickListener {

    private final CarGalleryActivity activity;

    ColorAllClickListener(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.colorFilter = null;
        activity.selectedColorId = null;
        activity.drawerLayout.closeDrawer(activity.optionListView);
        activity.loadPictures();
    }
}
