/*
 * The dialog and the pressed button are not read; any press finishes the scan screen it was built
 * with.
 */
package cn.branonex.dratetia.ui.carcard;

import android.content.DialogInterface;

/** The camera error's button: leaves the scan screen. */
final class ExitClickListener implements DialogInterface.OnClickListener {

    private final ScanCarPlateActivity activity;

    ExitClickListener(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
