package cn.branonex.dratetia.ui.activity;

import android.view.View;

/**
 * The "下一步" button in the title of {@link ActivityCreateStep}: checks the form and goes on.
 */
class CreateStepNextClickListener implements View.OnClickListener {

    private final ActivityCreateStep activity;

    CreateStepNextClickListener(ActivityCreateStep activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
