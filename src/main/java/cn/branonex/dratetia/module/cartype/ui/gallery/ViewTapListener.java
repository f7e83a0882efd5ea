package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.app.Activity;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/** A tap on a picture of the pager closes the viewer. */
class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

    ViewTapListener(DisplaySingleCarPictureActivity.PictureAdapter adapter) {
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
        }
    }
}
