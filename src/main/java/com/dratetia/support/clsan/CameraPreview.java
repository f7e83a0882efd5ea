/*
 * Opens the default camera and shows its preview in a child SurfaceView. The preview starts only
 * once the camera is open, the surface exists and resume has been called. Because resume,
 * surfaceCreated and a finished picture each call startPreviewIfReady, whichever of them comes
 * last starts it. pause releases the camera, while surfaceDestroyed only stops the preview and
 * keeps the camera. Listeners added with a(e_2) are called in the order they were added.
 */
package com.dratetia.support.clsan;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The back camera's preview in a surface: opened by resume, closed by pause, with zoom, torch and
 * still pictures. State listeners (e_2) hear when the preview is sized (a) and started (c), when the
 * camera fails (a(e)) and when it is closed (b).
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    /** StateListener: a() preview sized, c() preview started, a(e) camera error, b() camera closed. */
    public interface e_2 {
        void a();

        void c();

        void a(Exception error);

        void b();
    }

    private final SurfaceView surfaceView;
    private final List<e_2> stateListeners = new ArrayList<>();
    /**
     * Protected so subclasses can set frame callbacks; null while closed or after a failed open.
     */
    protected Camera camera;
    private boolean surfaceReady;
    private boolean resumed;
    /**
     * True from a successful startPreview until pause, surfaceDestroyed or a picture stops the
     * preview.
     */
    private boolean previewing;
    private boolean torchOn;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void a(e_2 listener) {
        stateListeners.add(listener);
    }

    public void resume() {
        resumed = true;
        if (camera == null) {
            try {
                // Camera.open throws when the camera is busy or unavailable and returns null when
                // there is no back camera; both cases reach the listeners as the same IOException.
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                for (e_2 l : stateListeners) {
                    l.a(new IOException("camera unavailable"));
                }
                return;
            }
            // Only a newly opened camera fires a(); a resume with the camera already open goes
            // straight to starting the preview.
            for (e_2 l : stateListeners) {
                l.a();
            }
        }
        startPreviewIfReady();
    }

    public void pause() {
        resumed = false;
        if (camera != null) {
            // The frame callback is cleared and the preview stopped before release, and the flags
            // are reset to match a closed camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
            torchOn = false;
            for (e_2 l : stateListeners) {
                l.b();
            }
        }
    }

    public boolean isPreviewActive() {
        return previewing;
    }

    private void startPreviewIfReady() {
        // The previewing check keeps startPreview from running twice when several triggers arrive.
        if (camera == null || !surfaceReady || previewing || !resumed) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            previewing = true;
            // onPreviewStarted runs before the listeners' c(), so a subclass's frame request is
            // made first.
            onPreviewStarted();
            for (e_2 l : stateListeners) {
                l.c();
            }
        } catch (IOException | RuntimeException e) {
            for (e_2 l : stateListeners) {
                l.a(e);
            }
        }
    }

    /** The preview is running; subclasses start their frame callbacks here. */
    protected void onPreviewStarted() {
    }

    public boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    public int getMaxZoom() {
        return camera == null ? 0 : camera.getParameters().getMaxZoom();
    }

    public void setZoom(int zoom) {
        if (!isZoomSupported()) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // Clamped to 0..max: with max 30, setZoom(45) sets 30 and setZoom(-2) sets 0.
        params.setZoom(Math.max(0, Math.min(zoom, params.getMaxZoom())));
        camera.setParameters(params);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // Only a mode the device lists is applied; otherwise nothing changes and torchOn keeps its
        // value, so isTorchOn reports what was really set.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
            torchOn = on;
        }
    }

    /** Takes a still picture; the JPEG bytes go to the callback and the preview starts again. */
    public void takePicture(final PictureCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            // The camera stops its preview to take a picture; clearing the flag lets
            // startPreviewIfReady start it again before the JPEG reaches the callback.
            previewing = false;
            startPreviewIfReady();
            callback.onPicture(data);
        });
    }

    public interface PictureCallback {
        void onPicture(byte[] jpeg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreviewIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open, so a new surface restarts the preview if the view is still
        // resumed.
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }
}
