/*
 * Adds no behaviour to SendCodeCallback and only gives the register flow its own type.
 */
package cn.branonex.dratetia.ui.login;

/** The code for registering. */
class SendRegisterCodeCallback extends SendCodeCallback {

    SendRegisterCodeCallback(RegisterStepOneActivity activity, String phone) {
        super(activity, phone);
    }
}
