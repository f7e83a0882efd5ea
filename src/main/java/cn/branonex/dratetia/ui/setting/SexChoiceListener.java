package cn.branonex.dratetia.ui.setting;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.dratetia.api.ApiHelper;

/** The edit screen's sex choice (0 女, 1 男): shown, kept on the user and sent to the backend. */
class SexChoiceListener implements DialogInterface.OnClickListener {

    private final ProfileEditPersonInfoActivity activity;

    SexChoiceListener(ProfileEditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sexText.setText(activity.sexOptions[which]);
        activity.userInfo.setSex(String.valueOf(which));
        Map<String, String> params = new HashMap<>();
        params.put("sex", String.valueOf(which));
        ApiHelper.submitTask(params, null);
        dialog.dismiss();
    }
}
