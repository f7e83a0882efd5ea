/*
 * Opens the activities home on top of the city page with a plain intent that carries no extras.
 */
package cn.branonex.dratetia.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * The "更多活动" button of {@link ActivityCityActivity}: opens the activities home.
 */
class CityMoreActivitiesClickListener implements View.OnClickListener {

    private final ActivityCityActivity activity;

    CityMoreActivitiesClickListener(ActivityCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The city screen is not finished here, so back returns to it.
        activity.startActivity(new Intent(activity, ActivityMainActivity.class));
    }
}
