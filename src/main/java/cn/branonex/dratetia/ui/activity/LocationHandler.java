package cn.branonex.dratetia.ui.activity;

import android.view.View;

import cn.branonex.dratetia.utils.LocationHelper;

import com.amap.api.location.AMapLocation;

/**
 * Location outcome for {@link ActivityCreateStepOneActivity}: a fix loads the activity types, a
 * failure brings back the relocate button and the alert. The manager may call back off the main
 * thread, so the work goes to it.
 */
class LocationHandler implements LocationHelper.LocationListener {

    private final ActivityCreateStepOneActivity activity;

    LocationHandler(ActivityCreateStepOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(AMapLocation location) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadLocation();
            }
        });
    }

    @Override
    public void onLocateFailed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.relocationButton.setVisibility(View.VISIBLE);
                activity.alertView.show();
            }
        });
    }
}
