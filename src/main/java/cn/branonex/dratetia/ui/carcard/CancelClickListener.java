package cn.branonex.dratetia.ui.carcard;

import android.view.View;

/** Drops the scanned plate: the torch comes back on if the result turned it off, and scanning goes on. */
final class CancelClickListener implements View.OnClickListener {

    private final ScanCarPlateActivity activity;

    CancelClickListener(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
        activity.resultShown = false;
        if (activity.torchWasOn) {
            activity.torchWasOn = false;
            activity.flashOn();
        }
        if (activity.captureHandler != null) {
            activity.captureHandler.restartDecode();
        }
    }
}
