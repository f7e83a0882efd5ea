package cn.branonex.dratetia.module.cartype.ui.config;

import android.view.View;

/** "帮我选": the compared cars go to the forum's help-choose composer. */
class HelpChooseClickListener implements View.OnClickListener {

    private final CarCompareActivity activity;

    HelpChooseClickListener(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openForum();
    }
}
