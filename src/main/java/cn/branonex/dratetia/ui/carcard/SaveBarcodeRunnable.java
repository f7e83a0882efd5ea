/*
 * Runs as a Runnable and writes the bundle's bytes unchanged to the cache directory. The file is
 * named after the plate, so a later save of the same plate overwrites the earlier one.
 */
package cn.branonex.dratetia.ui.carcard;

import android.os.Bundle;

import cn.branonex.dratetia.utils.StorageUtils;

import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.ResponseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps the frame a plate was read from ("barcode_bitmap") as a JPEG named after the plate, in the app's cache. */
final class SaveBarcodeRunnable implements Runnable {

    private final ScanCarPlateActivity activity;
    private final Bundle bundle;
    private final String result;

    SaveBarcodeRunnable(ScanCarPlateActivity activity, Bundle bundle, String result) {
        this.activity = activity;
        this.bundle = bundle;
        this.result = result;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(StorageUtils.getCacheDir(activity), result + ".jpg"));
            out.write(bundle.getByteArray("barcode_bitmap"));
        } catch (IOException e) {
            // A failed write is only logged; the scan goes on.
            Logger.logException(e);
        } finally {
            // Runs on success and failure alike, so the stream never stays open.
            ResponseUtils.closeQuietly(out);
        }
    }
}
