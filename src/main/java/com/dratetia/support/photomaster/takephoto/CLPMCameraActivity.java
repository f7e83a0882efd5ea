/*
 * A camera screen built in code: a SurfaceView preview with an image view over it and a bar of
 * retake, capture and use buttons. Creating the surface opens the camera. Capture takes a JPEG,
 * and a new thread rotates it, saves it to the cache's clpm folder and hands it to
 * CapturePostTask. Use returns capturedPhotoPath under PhotoRequest.EXTRA_PATH with RESULT_OK,
 * which PhotoMaster reads for a camera request. Retake clears the photo and restarts the preview,
 * and losing the surface releases the camera.
 */
package com.dratetia.support.photomaster.takephoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.support.photomaster.PhotoRequest;
import com.dratetia.support.photomaster.ui.CLPMBaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera screen of photo requests: shows the back camera, takes a photo, shows it for the user
 * to use or retake, and answers with the saved photo's path (PhotoRequest.EXTRA_PATH).
 */
public class CLPMCameraActivity extends CLPMBaseActivity implements SurfaceHolder.Callback {

    /**
     * Package-private, like the three fields after it, so other classes of this package can reach
     * them; the use button reads it and retake sets it to null.
     */
    String capturedPhotoPath;
    ProgressDialog progressDialog;
    ImageView previewImageView;
    View captureButton;
    private View useButton;
    private View retakeButton;
    private Camera camera;

    @Override
    protected int getLayoutResId() {
        // The layout is built in initViewsAndData and set with setContentView, so no resource id
        // is given.
        return 0;
    }

    @Override
    protected void initViewsAndData() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView);
        previewImageView = new ImageView(this);
        previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the surface, so it draws over the preview when visible.
        root.addView(previewImageView);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        Button capture = new Button(this);
        capture.setText("拍照");
        Button retake = new Button(this);
        retake.setText("重拍");
        Button use = new Button(this);
        use.setText("使用照片");
        bar.addView(retake);
        bar.addView(capture);
        bar.addView(use);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        captureButton = capture;
        retakeButton = retake;
        useButton = use;
        // Only capture shows at first; onPhotoCaptured and retake swap the visible buttons.
        retake.setVisibility(View.GONE);
        use.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it during a save; in this class, save's
        // failure path and onDestroy dismiss it.
        progressDialog.setCancelable(false);

        capture.setOnClickListener(v -> takePicture());
        retake.setOnClickListener(v -> retake());
        use.setOnClickListener(v -> {
            Intent result = new Intent();
            // If no path was set, the extra is null and PhotoMaster turns the answer into a
            // cancel.
            result.putExtra(PhotoRequest.EXTRA_PATH, capturedPhotoPath);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    private void takePicture() {
        // No open camera (not opened yet, or already released): the tap does nothing.
        if (camera == null) {
            return;
        }
        // Stays disabled until the save ends, so a second tap cannot start another capture.
        captureButton.setEnabled(false);
        progressDialog.show();
        // Only the JPEG callback is given; decoding and writing run on a new thread, off the main
        // thread.
        camera.takePicture(null, null, (data, cam) -> new Thread(() -> save(data, cam)).start());
    }

    private void save(byte[] data, Camera cam) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            // A fixed 90-degree turn, matching the preview's setDisplayOrientation(90).
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File dir = new File(getCacheDir(), "clpm");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A millisecond timestamp names each shot.
            File file = new File(dir, "clpm_camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            new CapturePostTask(this, file.getAbsolutePath(), bitmap, cam).run();
        } catch (Exception e) {
            runOnUiThread(() -> {
                progressDialog.dismiss();
                captureButton.setEnabled(true);
            });
        }
    }

    /** The photo is taken and shown: the user may use it or retake it. */
    void onPhotoCaptured() {
        // Touches views, so it must run on the UI thread.
        previewImageView.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.GONE);
        retakeButton.setVisibility(View.VISIBLE);
        useButton.setVisibility(View.VISIBLE);
    }

    private void retake() {
        capturedPhotoPath = null;
        previewImageView.setImageDrawable(null);
        previewImageView.setVisibility(View.GONE);
        captureButton.setEnabled(true);
        captureButton.setVisibility(View.VISIBLE);
        retakeButton.setVisibility(View.GONE);
        useButton.setVisibility(View.GONE);
        if (camera != null) {
            // takePicture stops the preview, so it is restarted for the next shot.
            camera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera. If there is none, or opening
            // fails, the screen ends as cancelled, and PhotoMaster reports that as a cancel.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Released whenever the surface goes, such as when the screen is left, and set to null so
        // takePicture and retake skip it; surfaceCreated opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be showing from a capture in progress, and it must be dismissed
        // before the window goes.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
