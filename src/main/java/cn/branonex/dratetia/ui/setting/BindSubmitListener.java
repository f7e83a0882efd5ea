package cn.branonex.dratetia.ui.setting;

import android.view.View;

/** "确认" on the bind form: the code is checked for the shown phone. */
class BindSubmitListener implements View.OnClickListener {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    BindSubmitListener(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.verifyCaptcha();
    }
}
