/*
 * Receives ScanView results for CLCaptureActivity and routes them by the activity's launchType.
 * Text results go to handleScanText, and confirmed plates either start the upload-and-verify flow
 * or are returned at once. It shares the activity's package so it can read launchType and call its
 * package-private methods. Type, barcode, map and failure events are ignored.
 */
package cn.branonex.dratetia.ui.scan;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.support.scan.ScanResultListener;

import java.util.Map;

class ScanResultCallback implements ScanResultListener {
    final CLCaptureActivity activity;

    ScanResultCallback(CLCaptureActivity activity) { this.activity = activity; }

    @Override
    public boolean isEditable() {
        // Editing is allowed only for the two launch types that return a result to the caller.
        return activity.launchType == 1 || activity.launchType == 2;
    }

    @Override
    public void onTextResult(String text) {
        activity.handleScanText(text);
    }

    @Override
    public void onCarplateConfirmed(String carNo) {
        // Only type 2 verifies the plate with the server. Any other type returns the plate
        // unchecked as "scan_no".
        if (activity.launchType == 2) {
            activity.uploadScanImage(carNo);
        } else {
            Intent data = new Intent();
            data.putExtra("scan_no", carNo);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }

    }

    @Override
    public void onTypeChanged(int type) {}

    @Override
    public void onBarcodeResult(String barcode) {}

    @Override
    public void onMapResult(Map<String, String> resultMap) {}

    @Override
    public void onFailure(String error) {}

    @Override
    public void onFailureMap(Map<String, String> resultMap) {}
}
