package cn.branonex.dratetia.ui.login;

import android.view.MenuItem;

import validator.PhoneValidator;

/**
 * Step one's "下一步": an empty or malformed phone shows a tip and sends nothing; else the code
 * goes out for the screen's flow (10000 register, 10001 reset, 1002 to 1004 bind).
 */
class NextStepMenuItemListener implements MenuItem.OnMenuItemClickListener {

    private final RegisterStepOneActivity activity;

    NextStepMenuItemListener(RegisterStepOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String phone = activity.phoneEdit.getText().toString().trim();
        if (phone.isEmpty()) {
            activity.tipDialog().showMessage("请输入手机号码");
        } else if (!PhoneValidator.isPhoneNumber(phone)) {
            activity.tipDialog().showMessage("手机号码格式不对");
        } else if (activity.pageType == 10001) {
            activity.sendResetCode(phone);
        } else if (activity.pageType == 1002 || activity.pageType == 1003 || activity.pageType == 1004) {
            activity.sendBindCode(phone);
        } else {
            activity.sendRegisterCode(phone);
        }
        return true;
    }
}
