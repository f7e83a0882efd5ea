package cn.branonex.dratetia.ui.carcard;

import android.os.Handler;
import android.os.Message;

/** The scan screen's result handler: a message carrying a plate (obj) and its frame (data) is shown as a scan result. */
final class ResultHandlerCallback implements Handler.Callback {

    private final ScanCarPlateActivity activity;

    ResultHandlerCallback(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!(msg.obj instanceof String)) {
            return false;
        }
        activity.onScanResult((String) msg.obj, msg.getData());
        return true;
    }
}
