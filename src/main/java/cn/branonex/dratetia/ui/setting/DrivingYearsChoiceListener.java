/*
 * Turns a picked option into its driving-years value and applies it to the label, the in-memory
 * user and the backend.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.dratetia.api.ApiHelper;

/** The edit screen's driving years choice (index = years + 1): shown, kept and sent to the backend. */
class DrivingYearsChoiceListener implements DialogInterface.OnClickListener {

    private final ProfileEditPersonInfoActivity activity;

    DrivingYearsChoiceListener(ProfileEditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.drivingYearsText.setText(activity.drivingYearsOptions[which]);
        // Each index is one more than its years value: index 0 gives -1 (no licence), 1 gives 0,
        // and 2 gives 1, so the option list's order must match this offset.
        activity.userInfo.setDriving_years(which - 1);
        Map<String, String> params = new HashMap<>();
        params.put("driving_years", String.valueOf(which - 1));
        // The callback is null, so the label and user already show the new value whatever the
        // server answers.
        ApiHelper.submitTask(params, null);
        dialog.dismiss();
    }
}
