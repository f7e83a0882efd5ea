package cn.branonex.dratetia.ui.discovery.ontheroad;

import java.lang.ref.WeakReference;

/**
 * Draws the trip on the share screen's two maps once they are attached, then plays the entry
 * animation. The screen is held weakly, so a closed one is left alone.
 */
class ConfigureMapTask implements Runnable {

    private final WeakReference<OnTheRoadShareActivity> activityRef;

    ConfigureMapTask(OnTheRoadShareActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        OnTheRoadShareActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.configureMap(activity.tempMapView);
        activity.configureMap(activity.shareMapView);
        new OnTheRoadShareActivity.AnimationTask(activity).run();
    }
}
