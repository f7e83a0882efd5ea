package cn.branonex.dratetia.ui.carcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Pair;

import com.jinpin_tech.LPRLib;

/**
 * The shutter's picture: the plate is read from the whole picture and handed on as a scan result
 * with the picture as its frame; a picture without a plate hands on an empty result, which starts
 * scanning again.
 */
final class TakePictureCallback implements Camera.PictureCallback {

    private final ScanCarPlateActivity activity;

    TakePictureCallback(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        activity.showCover();
        String plate = null;
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            Pair<String, int[]> found = LPRLib.a(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1,
                    activity.getCacheDir().getAbsolutePath());
            plate = found == null ? null : found.first;
            bitmap.recycle();
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("barcode_bitmap", data);
        activity.onScanResult(plate, bundle);
    }
}
