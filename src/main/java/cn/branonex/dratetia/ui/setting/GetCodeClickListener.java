/*
 * Checks the trimmed phone input before any request: an empty or malformed number gets a message,
 * and only a valid number reaches requestCode.
 */
package cn.branonex.dratetia.ui.setting;

import android.view.View;

import cn.branonex.dratetia.utils.ToastHelper;
import validator.PhoneValidator;

/** "获取验证码" on the bind form: a well-formed phone gets its bind code. */
class GetCodeClickListener implements View.OnClickListener {

    private final SecurityGetCodeActivity activity;

    GetCodeClickListener(SecurityGetCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimmed so surrounding spaces neither count as input nor fail the format check.
        String phone = activity.bindPhoneView.phoneInput.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastHelper.show(activity, "请输入手机号");
        } else if (!PhoneValidator.isValidPhone(phone)) {
            ToastHelper.show(activity, "手机号格式不正确");
        } else {
            // The trimmed number, not the raw input, is what the request uses.
            activity.requestCode(phone);
        }
    }
}
