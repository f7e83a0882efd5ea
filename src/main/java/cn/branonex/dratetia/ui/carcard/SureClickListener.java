package cn.branonex.dratetia.ui.carcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Confirms the scanned plate: its frame is saved, then type 1 hands the plate back as "scan_no"
 * and closes, and the other types look the plate up.
 */
final class SureClickListener implements View.OnClickListener {

    private final ScanCarPlateActivity activity;
    private final String result;
    private final Bundle bundle;

    SureClickListener(ScanCarPlateActivity activity, String result, Bundle bundle) {
        this.activity = activity;
        this.result = result;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
        activity.saveBarcodeImage(result, bundle);
        if (activity.scanType == 1) {
            Intent data = new Intent();
            data.putExtra("scan_no", result);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            activity.lookupPlate(result);
        }
    }
}
