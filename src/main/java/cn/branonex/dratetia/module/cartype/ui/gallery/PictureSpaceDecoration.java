/*
 * Gives every grid item the same spacing on all four sides, so neighbouring items end up two
 * spacings apart.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The same gap around every picture of the grid. */
class PictureSpaceDecoration extends RecyclerView.ItemDecoration {

    private final CarGalleryActivity activity;
    private int spacing;

    PictureSpaceDecoration(CarGalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so it chains onto the constructor; if never called, spacing stays 0 and items
     * touch.
     */
    PictureSpaceDecoration withSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
