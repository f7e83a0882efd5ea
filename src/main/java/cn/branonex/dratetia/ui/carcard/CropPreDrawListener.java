package cn.branonex.dratetia.ui.carcard;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.ViewTreeObserver;

/**
 * Once the crop box is laid out, works out its place in the preview frame: the frame is the
 * sensor's landscape image of the portrait scan area, so the box's x runs along the frame's height
 * and its y along the frame's width.
 */
final class CropPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final ScanCarPlateActivity activity;

    CropPreDrawListener(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        Camera.Size size = activity.cameraManager.getPreviewSize();
        int areaWidth = activity.scanContainer.getWidth();
        int areaHeight = activity.scanContainer.getHeight();
        if (size == null || areaWidth == 0 || areaHeight == 0) {
            return true;
        }
        activity.cropLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        int left = activity.cropLayout.getLeft() * size.height / areaWidth;
        int top = activity.cropLayout.getTop() * size.width / areaHeight;
        int width = activity.cropLayout.getWidth() * size.height / areaWidth;
        int height = activity.cropLayout.getHeight() * size.width / areaHeight;
        activity.cropRect = new Rect(left, top, left + width, top + height);
        return true;
    }
}
