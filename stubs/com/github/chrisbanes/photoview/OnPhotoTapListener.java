package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * The newer PhotoView package's tap listener (the package isn't served; the served older
 * uk.co.senab.photoview does the work, see PhotoView).
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
