package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.support.v7.widget.GridLayoutManager;

/** The first picture takes the grid's whole width, the others a third each. */
class PictureSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final CarGalleryActivity activity;

    PictureSpanSizeLookup(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return position == 0 ? 3 : 1;
    }
}
