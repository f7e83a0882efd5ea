package cn.branonex.dratetia.ui.carcard;

/** Shortly after the scan screen opens, slides its hint in, unless a result is already shown. */
final class DelayedStartRunnable implements Runnable {

    private final ScanCarPlateActivity activity;

    DelayedStartRunnable(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.resultShown) {
            activity.startLineAnimUp();
        }
    }
}
