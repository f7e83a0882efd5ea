package cn.branonex.dratetia.ui.setting;

import android.content.DialogInterface;

/** "继续绑定" in the warning: the phone is bound to this account with the entered code. */
class BindConfirmListener implements DialogInterface.OnClickListener {

    private final BindPhoneActivity activity;

    BindConfirmListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bindPhone();
    }
}
