package cn.branonex.dratetia.module.cartype.ui.gallery;

import java.util.ArrayList;

import adapter.PictureGridAdapter;

/** A tapped picture opens the pager on the shown pictures at that picture. */
class PictureItemClickListener implements PictureGridAdapter.OnItemClickListener {

    private final CarGalleryActivity activity;

    PictureItemClickListener(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        DisplaySingleCarPictureActivity.start(activity, new ArrayList<>(activity.pictureAdapter.getData()), position);
    }
}
