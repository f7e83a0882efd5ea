/*
 * Delivers a finished capture to the camera activity. It records the photo path on the calling
 * thread, then on the UI thread updates the activity's views, stops the camera preview and calls
 * onPhotoCaptured, unless the activity is already finishing or destroyed.
 */
package com.dratetia.support.photomaster.takephoto;

import android.graphics.Bitmap;
import android.hardware.Camera;

class CapturePostTask implements Runnable {
    final CLPMCameraActivity activity;
    final String photoPath;
    final Bitmap bitmap;
    final Camera camera;

    CapturePostTask(CLPMCameraActivity activity, String photoPath, Bitmap bitmap, Camera camera) {
        this.activity = activity;
        this.photoPath = photoPath;
        this.bitmap = bitmap;
        this.camera = camera;
    }

    @Override
    public void run() {
        // Set before posting, on the thread running this task, so the path is stored even when the
        // UI step is skipped.
        activity.capturedPhotoPath = photoPath;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishedOrDestroyed()) {
                    return;
                }
                activity.progressDialog.dismiss();
                activity.previewImageView.setImageBitmap(bitmap);
                activity.captureButton.setEnabled(false);
                // A failure to stop the preview is swallowed so that onPhotoCaptured still runs.
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    // 停止预览失败时忽略
                }
                activity.onPhotoCaptured();
            }
        });
    }
}
