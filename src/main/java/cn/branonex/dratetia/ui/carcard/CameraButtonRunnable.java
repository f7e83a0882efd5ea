package cn.branonex.dratetia.ui.carcard;

/** Lets the shutter button take a picture again. */
final class CameraButtonRunnable implements Runnable {

    private final ScanCarPlateActivity activity;

    CameraButtonRunnable(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cameraButton.setClickable(true);
    }
}
