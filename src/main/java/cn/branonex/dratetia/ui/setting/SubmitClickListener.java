package cn.branonex.dratetia.ui.setting;

import android.view.View;

/**
 * The extra action below the form submits the step as the submit button of its type does:
 * change password (4), set password (2, 3), else the bind code's check.
 */
class SubmitClickListener implements View.OnClickListener {

    private final SecurityUpdatePhoneOrPasswdActivity activity;

    SubmitClickListener(SecurityUpdatePhoneOrPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (activity.actionType) {
            case 4:
                activity.changePassword();
                break;
            case 2:
            case 3:
                activity.resetPassword();
                break;
            case 1:
            case 5:
            case 10:
                activity.verifyCaptcha();
                break;
        }
    }
}
