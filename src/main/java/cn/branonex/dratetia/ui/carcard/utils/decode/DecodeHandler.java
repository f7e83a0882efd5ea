/*
 * Runs on the decode thread and turns each preview frame into a bitmap. It passes a rotated crop
 * of that bitmap to LPRLib.a and posts decode_succeeded or decode_failed back to the activity's
 * capture handler. A decode message carries the frame bytes, which are compressed to a
 * full-quality JPEG and decoded to a Bitmap. The Bitmap is cut to the activity's crop rectangle
 * and handed over together with the cache directory path. A quit message stops this thread's
 * looper and turns every later message into a no-op.
 */
package cn.branonex.dratetia.ui.carcard.utils.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.carcard.ScanCarPlateActivity;
import cn.branonex.dratetia.ui.carcard.utils.CaptureActivityHandler;

import com.dodola.rocoo.Hack;
import com.jinpin_tech.LPRLib;

import java.io.ByteArrayOutputStream;

public class DecodeHandler extends Handler {

    private final ScanCarPlateActivity activity;
    /**
     * Cleared by quit. Any decode messages still queued after that are ignored by handleMessage.
     */
    private boolean running = true;

    static {
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DecodeHandler(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {

            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                running = false;
                // Quits the looper of the current thread, which is the decode thread, and so ends
                // its message loop.
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {

        // Frame dimensions come from the camera manager, not from arg1 and arg2. With no size,
        // nothing is posted back, so this frame triggers no further frame request.
        Camera.Size size = activity.getCameraManager().getPreviewSize();

        if (size == null) {
            return;
        }

        Rect rect = new Rect(0, 0, size.width, size.height);


        // Wraps the bytes as NV21 at preview size, then compresses the whole frame to JPEG at
        // quality 100.
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        byte[] rawImage = null;
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(rect, 100, baos);

            rawImage = baos.toByteArray();
        } catch (Exception e) {

        }

        // If compression threw, the raw frame bytes are given to BitmapFactory as they are, and
        // they also end up in the result bundle.
        if (rawImage != null) {
            data = rawImage;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // If the activity has no capture handler, no reply is posted, whatever the outcome.
        CaptureActivityHandler delegate = activity.getCaptureHandler();
        if (bitmap == null) {
            if (delegate != null) {
                Message.obtain(delegate, R.id.decode_failed)
                        .sendToTarget();
            }
            return;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        Rect cropRect = activity.getCropRect();
        // The crop rectangle's axes are swapped on the source and the cut is turned 90 degrees.
        // For a crop of left 100, top 200, right 500, bottom 400, the cut starts at x 200, y 100
        // and is 200 wide and 400 high, and it comes out 400 wide and 200 high.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.top, cropRect.left, cropRect.height(), cropRect.width(), matrix, true);

        if (croppedBitmap == null) {
            if (delegate != null) {
                Message.obtain(delegate, R.id.decode_failed)
                        .sendToTarget();
            }
            return;
        }
        String str = activity.getCacheDir().getAbsolutePath();
        // Passes the full bounds of the cropped bitmap as inclusive corners, width minus 1 and
        // height minus 1.
        Pair<String, int[]> ret = LPRLib.a(croppedBitmap, 0, 0, croppedBitmap.getWidth() - 1, croppedBitmap.getHeight() - 1, str);
        // If the pair or either of its parts is null, decode_failed is sent and the next frame is
        // requested.
        if (ret == null || ret.first == null || ret.second == null) {
            if (delegate != null) {
                Message.obtain(delegate, R.id.decode_failed)
                        .sendToTarget();
            }
        } else {
            if (delegate != null) {
                Message message = Message.obtain(delegate, R.id.decode_succeeded, ret.first);
                Bundle bundle = new Bundle();
                // Holds the JPEG bytes, or the raw frame if compression failed.
                bundle.putByteArray("barcode_bitmap", data);

                // left top right bottom
                bundle.putInt("left", cropRect.left + ret.second[1]);
                // The four ints of ret.second are mapped back into crop coordinates. With a crop
                // of left 100, top 200, height 200 and values {10, 20, 30, 40}, this gives left
                // 120, top 360, right 160 and bottom 390.
                bundle.putInt("top", cropRect.top + cropRect.height() - ret.second[0] - ret.second[2]);
                bundle.putInt("right", cropRect.left + ret.second[1] + ret.second[3]);
                bundle.putInt("bottom", cropRect.top + cropRect.height() - ret.second[0]);

                message.setData(bundle);
                message.sendToTarget();
            }
        }
        // Both bitmaps are released once a result has been posted.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
    }

}
