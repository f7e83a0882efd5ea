package cn.branonex.dratetia.ui.login;

import android.widget.CompoundButton;

/** The commit button works only while the user agreement is accepted. */
class TreatyCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final FillUserInfoActivity activity;

    TreatyCheckedListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.commitButton.setEnabled(isChecked);
    }
}
