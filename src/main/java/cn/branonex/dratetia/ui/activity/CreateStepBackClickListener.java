package cn.branonex.dratetia.ui.activity;

import android.view.View;

/**
 * The back button of {@link ActivityCreateStep}: leaves as the back key does, which stores the
 * draft.
 */
class CreateStepBackClickListener implements View.OnClickListener {

    private final ActivityCreateStep activity;

    CreateStepBackClickListener(ActivityCreateStep activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
