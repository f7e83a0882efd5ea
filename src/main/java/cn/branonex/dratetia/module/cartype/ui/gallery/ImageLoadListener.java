package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.graphics.Bitmap;
import android.view.View;

import com.e.a.b.a.b_2;
import com.e.a.b.f.d;

/** A picture of the pager loading: the screen's loading view shows until it has loaded or failed. */
class ImageLoadListener extends d {

    ImageLoadListener(DisplaySingleCarPictureActivity.PictureAdapter adapter) {
    }

    @Override
    public void a(String imageUri, View view) {
        setLoading(view, View.VISIBLE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        setLoading(view, View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        setLoading(view, View.GONE);
    }

    private static void setLoading(View view, int visibility) {
        if (view != null && view.getContext() instanceof DisplaySingleCarPictureActivity) {
            ((DisplaySingleCarPictureActivity) view.getContext()).loadingView.setVisibility(visibility);
        }
    }
}
