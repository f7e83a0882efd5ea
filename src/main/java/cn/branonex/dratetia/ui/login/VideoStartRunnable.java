package cn.branonex.dratetia.ui.login;

/** Starts the intro video unless the landing is already closing. */
class VideoStartRunnable implements Runnable {

    private final LoginMainActivity activity;

    VideoStartRunnable(LoginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.videoView != null) {
            activity.videoView.start();
        }
    }
}
