package cn.branonex.dratetia.ui.login;

/** The code for logging in with a code (password reset). */
class SendResetCodeCallback extends SendCodeCallback {

    SendResetCodeCallback(RegisterStepOneActivity activity, String phone) {
        super(activity, phone);
    }
}
