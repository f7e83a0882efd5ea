/*
 * Manages a Camera preview tied to a SurfaceHolder and delivers preview frames to onPreviewFrame,
 * which subclasses extend to consume the data. surfaceCreated stores the holder and opens the
 * camera. openCamera configures the fps range, preview size, focus, white balance and
 * stabilization, queues callback buffers and starts the preview; surfaceDestroyed and release
 * close the camera again. The camera, cached parameters and autoFocusManager are shared state:
 * focusAt, setZoom and getZoom change or read the cached parameters, and closeCamera stops any
 * autofocus manager before releasing the camera. The recording flag is only toggled here, and
 * subclasses read it to decide what to do with frames.
 */
package com.dratetia.libraries.clvideo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;

import com.dratetia.libraries.clvideo.util.VideoLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class CameraPreview2 implements Callback, PreviewCallback {
    protected SurfaceHolder surfaceHolder;
    protected Camera camera;
    /**
     * Read from the camera in openCamera and changed by later calls; closeCamera does not reset
     * it, so after a close it still holds the last opened camera's settings.
     */
    protected Parameters parameters = null;
    /**
     * Used only until configureParameters replaces it with a value derived from the first
     * supported fps range.
     */
    protected int frameRate = 15;
    /**
     * 0 opens the camera through Camera.open(); any other value is passed to Camera.open(int).
     */
    protected int cameraId = 0;
    /**
     * Set before the open attempt and cleared only by closeCamera, so after a failed open,
     * openCamera stays a no-op until closeCamera runs.
     */
    protected boolean cameraOpen;
    /**
     * Volatile so that a write made by the start and stop methods is seen by preview callbacks
     * that read it on another thread.
     */
    protected volatile boolean recording;
    protected AutoFocusManager autoFocusManager;
    private Context context;
    /**
     * Counts frames only for the debug log; it is never reset.
     */
    private int frameCount;

    public CameraPreview2(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only ids 0 and 1 are accepted; any other id is ignored and the current camera stays open.
     * The camera is closed first because openCamera does nothing while cameraOpen is true.
     */
    private void selectCamera(int id) {
        if (id == 0 || id == 1) {
            this.cameraId = id;
            this.closeCamera();
            this.openCamera();
        }

    }

    /**
     * Returns continuous-picture only for the listed models that support it, otherwise
     * continuous-video if it is supported, otherwise null. A null result makes configureParameters
     * fall back to AutoFocusManager.
     */
    private String chooseFocusMode() {
        if (this.parameters != null) {
            List<String> modes = this.parameters.getSupportedFocusModes();
            if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3")) && this.supports(modes, "continuous-picture")) {
                return "continuous-picture";
            }

            if (this.supports(modes, "continuous-video")) {
                return "continuous-video";
            }
        }

        return null;
    }

    /**
     * Does nothing without a surface holder, so it waits for surfaceCreated to supply one. The
     * order is: open, rotate the display by 90 degrees, attach the preview display, configure and
     * apply the parameters, register the frame callback, then start the preview.
     */
    private void openCamera() {
        if (!this.cameraOpen && this.surfaceHolder != null) {
            this.cameraOpen = true;

            try {
                if (this.cameraId == 0) {
                    this.camera = Camera.open();
                } else {
                    this.camera = Camera.open(this.cameraId);
                }

                this.camera.setDisplayOrientation(90);

                try {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                } catch (IOException e) {
                    // Only logged, so configuration and startPreview still run without a preview
                    // display.
                    VideoLog.error("MEDIA_ENGINE", "setPreviewDisplay fail " + e.getMessage());
                }

                this.parameters = this.camera.getParameters();
                this.parameters.getSupportedPreviewSizes();
                this.configureParameters();
                this.camera.setParameters(this.parameters);
                this.startPreviewCallback();
                this.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                VideoLog.error("MEDIA_ENGINE", "startPreview fail :" + e.getMessage());
            }

        }
    }

    /**
     * Stops the autofocus manager first so that no sensor event calls autoFocus on a released
     * camera. Stopping the preview and clearing the callback are guarded so that a failure there
     * still reaches release.
     */
    private void closeCamera() {
        if (this.camera != null) {
            try {
                if (this.autoFocusManager != null) {
                    this.autoFocusManager.stop();
                    this.autoFocusManager = null;
                }

                this.camera.stopPreview();
                this.camera.setPreviewCallback((PreviewCallback)null);
            } catch (Exception e) {
                VideoLog.error("MEDIA_ENGINE", "stopPreview...");
            }

            this.camera.release();
            this.camera = null;
        }

        // Cleared even when no camera was held, which allows a retry after a failed open.
        this.cameraOpen = false;
    }

    public void addSurfaceCallback(SurfaceHolder holder) {
        if (holder != null) {
            holder.addCallback(this);
        }

    }

    /**
     * Expects the fps range list to be non-empty and always uses its first entry.
     */
    protected void configureParameters() {
        if (this.parameters == null) {
            return;
        }

        List<int[]> previewFpsRange = this.parameters.getSupportedPreviewFpsRange();
        this.parameters.setPreviewFpsRange(previewFpsRange.get(0)[0], previewFpsRange.get(0)[1]);
        // Midpoint of the range divided by 1000: a range of 15000..30000 gives 45000 / 2000 =
        // 22.5, which truncates to 22.
        this.frameRate = (int)((previewFpsRange.get(0)[0] + previewFpsRange.get(0)[1]) / 2000.0F);
        Point previewSize = this.choosePreviewSize(this.parameters);
        this.parameters.setPreviewSize(previewSize.x, previewSize.y);
        this.parameters.setPreviewFormat(17);
        String chooseFocusMode = this.chooseFocusMode();
        if (!TextUtils.isEmpty(chooseFocusMode)) {
            this.parameters.setFocusMode(chooseFocusMode);
        } else {
            // The manager reads the focus mode from the camera itself, because these parameters
            // are only applied later when openCamera calls setParameters.
            this.autoFocusManager = new AutoFocusManager(this.context, this.camera);
        }

        List<String> mWhiteBalance = this.parameters.getSupportedWhiteBalance();
        if (this.supports(mWhiteBalance, "auto")) {
            this.parameters.setWhiteBalance("auto");
        }

        String v = this.parameters.get("video-stabilization-supported");
        // Stabilization is turned on only when the driver reports exactly the string "true".
        if ("true".equals(v)) {
            this.parameters.set("video-stabilization", "true");
        }

    }

    /**
     * Only clears the recording flag; the camera stays open until release.
     */
    public void stop() {
        this.recording = false;
    }

    /**
     * Also reached from surfaceDestroyed; dropping the holder keeps openCamera a no-op until a new
     * surface is created.
     */
    public void release() {
        this.closeCamera();
        this.surfaceHolder = null;
    }

    /**
     * Each buffer holds width * height * bitsPerPixel / 8 bytes, for example 640x480 at 12 bits
     * per pixel gives 460800 bytes. Three buffers are queued so frames keep arriving while earlier
     * ones are still held. If allocation fails, the unbuffered callback is used instead.
     */
    protected void startPreviewCallback() {
        Size size = this.parameters.getPreviewSize();
        if (size != null) {
            PixelFormat pixelFormatInfo = new PixelFormat();
            PixelFormat.getPixelFormatInfo(this.parameters.getPreviewFormat(), pixelFormatInfo);
            int frameSize = size.width * size.height * pixelFormatInfo.bitsPerPixel / 8;

            try {
                this.camera.addCallbackBuffer(new byte[frameSize]);
                this.camera.addCallbackBuffer(new byte[frameSize]);
                this.camera.addCallbackBuffer(new byte[frameSize]);
                this.camera.setPreviewCallbackWithBuffer(this);
            } catch (OutOfMemoryError e) {
                VideoLog.error("MEDIA_ENGINE", "startPreview...setPreviewCallback...", e);
                this.camera.setPreviewCallback(this);
            }

            VideoLog.error("MEDIA_ENGINE", "startPreview...setPreviewCallbackWithBuffer...width:" + size.width + " height:" + size.height);
        } else {
            // Without a known preview size no buffers can be sized, so the unbuffered callback is
            // used.
            this.camera.setPreviewCallback(this);
        }

    }

    /**
     * Any id other than 0 switches back to camera 0.
     */
    public void switchCamera() {
        if (this.cameraId == 0) {
            this.selectCamera(1);
        } else {
            this.selectCamera(0);
        }

    }

    /**
     * Returning the buffer to the camera is required with the buffered callback; without it the
     * three queued buffers run out and later frames are dropped. Overrides must call super or
     * return the buffer themselves.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        ++this.frameCount;
        camera.addCallbackBuffer(data);
        VideoLog.debug("MEDIA_ENGINE", this.frameCount + " --- frame");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surfaceHolder = holder;
    }

    /**
     * Opening the camera here ties its lifetime to the surface, which surfaceDestroyed ends.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.addSurfaceCallback(holder);
        this.openCamera();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceHolder = null;
        this.release();
    }

    /**
     * Switches to tap focus: any sensor-driven manager is stopped and discarded, and the focus
     * mode stays auto until the camera is reopened. The focus area uses the parent size and the
     * metering area 1.5 times that, both mapped around the centre of the overlay view. Returns
     * false without a camera or parameters, or when any step throws.
     */
    public boolean focusAt(AutoFocusCallback mAutoFocusCallback, Point mPoint, View parent, View aofocusCallback) {
        if (this.camera != null && this.parameters != null) {
            try {
                if (this.autoFocusManager != null) {
                    this.autoFocusManager.stop();
                    this.autoFocusManager = null;
                }

                int[] outLocation = new int[2];
                aofocusCallback.getLocationOnScreen(outLocation);
                Rect focusRect = this.toFocusRect(parent.getWidth(), parent.getHeight(), 1.0F, mPoint.x, mPoint.y, outLocation[0], outLocation[0] + aofocusCallback.getWidth(), outLocation[1], outLocation[1] + aofocusCallback.getHeight());
                Rect meteringRect = this.toFocusRect(parent.getWidth(), parent.getHeight(), 1.5F, mPoint.x, mPoint.y, outLocation[0], outLocation[0] + aofocusCallback.getWidth(), outLocation[1], outLocation[1] + aofocusCallback.getHeight());
                // Any running focus pass is cancelled before new areas are applied and a new pass
                // is started.
                this.camera.cancelAutoFocus();
                List<Area> focusAreas;
                // Areas are set only when the driver accepts at least one; 1000 is the highest
                // weight an Area allows.
                if (this.parameters.getMaxNumFocusAreas() > 0) {
                    focusAreas = new ArrayList<>();
                    focusAreas.add(new Area(focusRect, 1000));
                    this.parameters.setFocusAreas(focusAreas);
                }

                if (this.parameters.getMaxNumMeteringAreas() > 0) {
                    focusAreas = new ArrayList<>();
                    focusAreas.add(new Area(meteringRect, 1000));
                    this.parameters.setMeteringAreas(focusAreas);
                }

                this.parameters.setFocusMode("auto");
                this.camera.setParameters(this.parameters);
                this.camera.autoFocus(mAutoFocusCallback);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                VideoLog.error("MEDIA_ENGINE", "autoFocus", e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Queries the camera when no parameters are cached; returns 0 without a camera or without zoom
     * support.
     */
    public int getZoom() {
        if (this.camera == null) {
            return 0;
        } else {
            Parameters p = this.parameters == null ? this.camera.getParameters() : this.parameters;
            if (!p.isZoomSupported()) {
                return 0;
            } else {
                return p.getZoom();
            }
        }
    }

    /**
     * Maps a screen point inside the overlay to a camera area rect in the -1000..1000 coordinate space.
     */
    public Rect toFocusRect(int width, int height, float areaMultiple, float x, float y, int overlayLeft, int overlayRight, int overlayTop, int overlayBottom) {
        int areaWidth = (int)((float)width * areaMultiple);
        int areaHeight = (int)((float)height * areaMultiple);
        int overlayFocusLeft = (overlayLeft + overlayRight) / 2;
        int overlayFocusTop = (overlayTop + overlayBottom) / 2;
        // Overlay pixels per area unit, since the area space is 2000 units wide. Example: overlay
        // 0..1000 gives centre 500 and rateX 0.5; with width 100 and x 500, left = (500 - 50 -
        // 500) / 0.5 = -100 and right = -100 + 100 / 0.5 = 100.
        double rateX = (double)(overlayRight - overlayLeft) / 2000.0D;
        double rateY = (double)(overlayBottom - overlayTop) / 2000.0D;
        int left = this.clamp((int)((double)(x - (float)(areaWidth / 2) - (float)overlayFocusLeft) / rateX), -1000, 1000);
        int top = this.clamp((int)((double)(y - (float)(areaHeight / 2) - (float)overlayFocusTop) / rateY), -1000, 1000);
        // Right and bottom are derived from the already clamped left and top.
        int right = this.clamp((int)((double)left + (double)areaWidth / rateX), -1000, 1000);
        int bottom = this.clamp((int)((double)top + (double)areaHeight / rateY), -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    public void setZoom(int progress) {
        try {
            if (this.camera == null) {
                return;
            }

            Parameters p = this.parameters != null ? this.parameters : this.camera.getParameters();
            if (!p.isZoomSupported()) {
                return;
            }

            // Values above getMaxZoom are capped to it; exceptions from the camera are only
            // printed.
            p.setZoom(p.getMaxZoom() < progress ? p.getMaxZoom() : progress);
            this.camera.setParameters(p);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The base class only clears the flag; RecordingPreview adds the native recorder calls around
     * it.
     */
    public void stopRecording() {
        this.recording = false;
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        } else {
            return x < min ? min : x;
        }
    }

    /**
     * A null list from the driver counts as unsupported.
     */
    private boolean supports(List<String> values, String value) {
        return values != null && values.contains(value);
    }

    /**
     * Sorts a copy of the supported sizes by pixel count, largest first, then picks the first size
     * with height 480 whose short-to-long side ratio is exactly 0.75: 640x480 gives 480 / 640 =
     * 0.75 and is taken, while 720x480 gives 0.667 and is skipped. Without such a size it takes
     * the largest, and with a null or empty list it keeps the current preview size.
     */
    private Point choosePreviewSize(Parameters parameters) {
        List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        if (supportedPreviewSizes == null) {
            VideoLog.debug("MEDIA_ENGINE", "Device returned no supported preview sizes; using default");
            Size defaultSize = parameters.getPreviewSize();
            return new Point(defaultSize.width, defaultSize.height);
        } else {
            // The comparator orders larger areas first, so element 0 is the largest size.
            List<Size> previewSizesList = new ArrayList<>(supportedPreviewSizes);
            Collections.sort(previewSizesList, new Comparator<Size>() {
                public int compare(Size a, Size b) {
                    int aPixels = a.height * a.width;
                    int bPixels = b.height * b.width;
                    if (bPixels < aPixels) {
                        return -1;
                    } else {
                        return bPixels > aPixels ? 1 : 0;
                    }
                }
            });
            StringBuilder previewSizesString = new StringBuilder();
            Iterator<Size> sizeIterator = previewSizesList.iterator();

            while(sizeIterator.hasNext()) {
                Size size = sizeIterator.next();
                previewSizesString.append(size.width).append('x').append(size.height).append(' ');
            }

            VideoLog.info("MEDIA_ENGINE", "Supported preview sizes: " + previewSizesString);
            Size selectedSize = null;
            sizeIterator = previewSizesList.iterator();

            while(sizeIterator.hasNext()) {
                Size size = sizeIterator.next();
                int realWidth = size.width;
                int realHeight = size.height;
                if (realHeight == 480) {
                    double aspectRatio = 0.0D;
                    if (realWidth < realHeight) {
                        aspectRatio = (double)realWidth / (double)realHeight;
                    } else {
                        aspectRatio = (double)realHeight / (double)realWidth;
                    }

                    if (aspectRatio == 0.75D) {
                        selectedSize = size;
                        break;
                    }
                }
            }

            Point point = null;
            if (selectedSize != null) {
                point = new Point(selectedSize.width, selectedSize.height);
            } else if (!previewSizesList.isEmpty()) {
                Size selectedPreviewSize = previewSizesList.get(0);
                point = new Point(selectedPreviewSize.width, selectedPreviewSize.height);
                VideoLog.info("MEDIA_ENGINE", "Using largest suitable preview size: " + point);
            } else {
                Size defaultSize = parameters.getPreviewSize();
                point = new Point(defaultSize.width, defaultSize.height);
            }

            return point;
        }
    }

    /**
     * The base class only sets the flag, and the path is not used here.
     */
    public void startRecording(String recordPath) {
        this.recording = true;
    }
}
