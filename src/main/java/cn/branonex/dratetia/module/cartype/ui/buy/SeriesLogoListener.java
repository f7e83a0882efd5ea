/*
 * Puts a loaded series logo into the loan screen's carImage, not into the view the loader passes
 * in.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows the loaded series logo in the loan screen's car row. */
class SeriesLogoListener extends SimpleImageLoadingListener {
    private final BuyCarApplyLoanActivity activity;

    SeriesLogoListener(BuyCarApplyLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Skipped when no bitmap came back or the screen is closing, so carImage keeps its current
        // image.
        if (loadedImage != null && !activity.isFinishing()) {
            activity.carImage.setImageBitmap(loadedImage);
        }
    }
}
