/*
 * Decodes camera preview frames for barcodes, one frame at a time. Each frame comes from a
 * one-shot preview callback, and onFrame hands it to a single background decoder thread. The
 * outcome is posted back to the main looper, which either delivers the first barcode and turns
 * decoding off or asks for the next frame. The volatile decoding and busy flags are shared by
 * those threads, and busy stops a second frame being queued while one is still being decoded.
 */
package com.dratetia.support.clsan;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A camera preview that decodes its frames with ZXing while decoding is on: the first barcode
 * found goes to the callback and decoding stops until it is started again.
 */
@SuppressWarnings("deprecation")
public class BarcodeView extends CameraPreview {

    private final ExecutorService decoder = newDecoder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private BarcodeCallback callback;
    private volatile boolean decoding;
    private volatile boolean busy;

    private static ExecutorService newDecoder() {
        // One worker thread with an unbounded queue; allowCoreThreadTimeOut lets it end after one
        // idle second, so an idle view holds no thread.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public BarcodeView(Context context) {
        this(context, null);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormats(EnumSet.allOf(BarcodeFormat.class));
    }

    /**
     * Replaces all hints with this format set alone; an empty collection makes EnumSet.copyOf
     * throw IllegalArgumentException.
     */
    public void setFormats(Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(formats));
        reader.setHints(hints);
    }

    public void setCallback(BarcodeCallback callback) {
        this.callback = callback;
    }

    public BarcodeCallback getCallback() {
        return callback;
    }

    /** Decodes frames until a barcode is found. */
    public void startDecoding() {
        decoding = true;
        // requestFrame does nothing until the camera is previewing; onPreviewStarted asks again at
        // that point.
        requestFrame();
    }

    public void stopDecoding() {
        // Only the flag changes; a frame already in the decoder is dropped when its outcome
        // reaches the main thread.
        decoding = false;
    }

    public boolean isDecoding() {
        return decoding;
    }

    @Override
    protected void onPreviewStarted() {
        requestFrame();
    }

    private void requestFrame() {
        if (camera != null && decoding && isPreviewActive()) {
            // One-shot: every later frame must be asked for again, which happens when a decode
            // finds nothing.
            camera.setOneShotPreviewCallback(this::onFrame);
        }
    }

    private void onFrame(final byte[] data, Camera cam) {
        if (!decoding || busy || cam == null) {
            return;
        }
        final Camera.Size size;
        try {
            // getParameters can throw on a released camera; the frame is then dropped and no new
            // one is requested until the preview restarts or decoding is started again.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        busy = true;
        decoder.execute(() -> {
            final Result result = decode(data, size.width, size.height);
            main.post(() -> {
                busy = false;
                if (!decoding) {
                    return;
                }
                if (result != null) {
                    decoding = false;
                    if (callback != null) {
                        callback.barcodeResult(new BarcodeResult(result));
                    }
                } else {
                    requestFrame();
                }
            });
        });
    }

    /** Decodes one YUV (NV21) frame; null when it holds no barcode. */
    Result decode(byte[] yuv, int width, int height) {
        // Reads only the luminance plane over the full width by height, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after every attempt, found or not, so no reader state carries into the next
            // frame.
            reader.reset();
        }
    }
}
