package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** While the grid is flung the pictures wait; they load again once it rests. */
class PictureScrollListener extends RecyclerView.OnScrollListener {

    private final CarGalleryActivity activity;

    PictureScrollListener(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }
}
