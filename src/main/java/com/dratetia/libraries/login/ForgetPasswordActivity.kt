/*
 * First step of a password reset. The user enters or confirms a phone number, which is checked for
 * emptiness and then for format. A valid number opens ResetPasswordActivity for a result, and a
 * RESULT_OK from that screen finishes this one too. The page view and the button taps are logged
 * through LoginStats.
 */
package com.dratetia.libraries.login

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.core.view.MenuItemCompat

import com.dratetia.libraries.login.stats.LoginStats
import validator.PhoneValidator

class ForgetPasswordActivity : LoginBaseActivity() {

    private var phoneInput: EditText? = null

    override fun getLayoutId(): Int {
        return R.layout.cllg_activity_forget_password
    }

    public override fun initViews() {
        setupToolbar()
        phoneInput = findViewById(R.id.cllg_input_phone_et)
        // The number passed under KEY_PHONE_NUMBER pre-fills the field only when it is non-empty.
        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_PHONE_NUMBER))) {
            phoneInput?.setText(intent.getStringExtra(KEY_PHONE_NUMBER))
        }
        LoginStats.onEvent(this, "602_logreg", "忘记密码页")
    }

    private fun setupToolbar() {
        val toolbar = getToolbar()
        toolbar?.setTitle("重置密码")
        toolbar?.setDividerVisibility(View.VISIBLE)
        val nextItem = toolbar?.menu?.add(0, 0, 0, "下一步")
        nextItem?.apply {
            MenuItemCompat.setShowAsAction(this, MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                LoginStats.onEvent(this@ForgetPasswordActivity, "602_logreg", "忘记密码_下一步")
                validateAndProceed()
                true
            }
        }
    }

    private fun validateAndProceed() {
        val phone = phoneInput?.text.toString()
        // The checks run in order, so an empty field shows only the empty message and never
        // reaches the format check.
        when {
            TextUtils.isEmpty(phone) -> showToast("输入手机号码为空")
            !PhoneValidator.isValid(phone) -> showToast("输入手机号码格式不对")
            else -> openResetPassword(phone)
        }
    }

    private fun openResetPassword(phoneNumber: String) {
        LoginStats.onEvent(this, "602_logreg", "忘记密码_获取验证码")
        val intent = Intent(this, ResetPasswordActivity::class.java)
        // The literal key matches KEY_PHONE_NUMBER.
        intent.putExtra("phone_number", phoneNumber)
        startActivityForResult(intent, 1)
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
            // The toast is centered and shifted 50 pixels on the y axis.
            setGravity(Gravity.CENTER, 0, 50)
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any RESULT_OK closes this screen regardless of requestCode, so a completed reset returns
        // straight past it.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        const val KEY_PHONE_NUMBER = "phone_number"
    }
}
