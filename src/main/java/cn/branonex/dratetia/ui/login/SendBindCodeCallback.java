package cn.branonex.dratetia.ui.login;

/** The code for binding a phone to a platform account. */
class SendBindCodeCallback extends SendCodeCallback {

    SendBindCodeCallback(RegisterStepOneActivity activity, String phone) {
        super(activity, phone);
    }
}
