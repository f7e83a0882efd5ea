/*
 * Forwards the confirm tap on the change-password form straight to the screen's changePassword;
 * the listener holds no state of its own.
 */
package cn.branonex.dratetia.ui.setting;

import android.view.View;

/** "确认" on the change-password form. */
class ChangePasswordClickListener implements View.OnClickListener {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    ChangePasswordClickListener(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changePassword();
    }
}
