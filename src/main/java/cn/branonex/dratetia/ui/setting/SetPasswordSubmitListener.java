package cn.branonex.dratetia.ui.setting;

import android.view.View;

/** "确认" on the set-password form: the new password with the code. */
class SetPasswordSubmitListener implements View.OnClickListener {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    SetPasswordSubmitListener(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetPassword();
    }
}
