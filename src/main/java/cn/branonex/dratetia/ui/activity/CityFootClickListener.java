package cn.branonex.dratetia.ui.activity;

import android.view.View;

/**
 * A tap on the footer of {@link ActivityCityActivity} loads the next page.
 */
class CityFootClickListener implements View.OnClickListener {

    private final ActivityCityActivity activity;

    CityFootClickListener(ActivityCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadActivities();
    }
}
