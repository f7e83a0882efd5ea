/*
 * Runs the password reset for the phone number passed in the intent. initViews wires the views and
 * the toolbar's done item, then requests an SMS code at once, which starts a 60-second resend
 * countdown. The done item checks the code and password locally, then posts them with the phone. A
 * success hands the returned user data to Courier, sets RESULT_OK and closes the screen; any other
 * answer shows a toast and keeps the screen open.
 */
package com.dratetia.libraries.login

import android.app.Activity
import android.text.TextUtils
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.MenuItemCompat

import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.login.api.ApiCaptcha
import com.dratetia.libraries.login.api.LoginApi
import com.dratetia.libraries.login.courier.Courier
import com.dratetia.libraries.login.model.CaptchaResponse
import com.dratetia.libraries.login.model.UserInfoResponse
import com.dratetia.libraries.login.stats.LoginStats
import com.dratetia.libraries.login.util.CountdownTimer
import com.dratetia.support.cldata.CLData

import validator.PhoneValidator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sets a new password for the phone that ForgetPasswordActivity (or the "forgetPwd" route) hands
 * over: an SMS code goes to the phone when the screen opens, then the code and the new password
 * go to the account host. On success the app gets the account back and the caller RESULT_OK.
 */
class ResetPasswordActivity : LoginBaseActivity() {

    private var phone: String? = null
    private var codeInput: EditText? = null
    private var passwordInput: EditText? = null
    private var resendButton: TextView? = null

    private val resendTimer = object : CountdownTimer(1000) {
        // millisUntilFinished / 1000 shows whole seconds; for example, 59500 ms shows 59 while the
        // button stays disabled.
        override fun onTick(millisUntilFinished: Long) {
            resendButton?.isEnabled = false
            resendButton?.text = getString(R.string.cllg_resend, millisUntilFinished / 1000)
        }

        // When the countdown ends, the button is enabled again with its plain label.
        override fun onFinish() {
            resendButton?.isEnabled = true
            resendButton?.text = "获取验证码"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.cllg_activity_reset_password
    }

    public override fun initViews() {
        // The phone is read from the extra stored under ForgetPasswordActivity.KEY_PHONE_NUMBER,
        // and both requests send it.
        phone = intent.getStringExtra(ForgetPasswordActivity.KEY_PHONE_NUMBER)
        codeInput = findViewById(R.id.cllg_input_code_et)
        passwordInput = findViewById(R.id.cllg_input_password_et)
        resendButton = findViewById(R.id.cllg_button)
        findViewById<TextView>(R.id.cllg_textView)?.text = getString(R.string.cllg_verification_code_sent_to, phone)
        resendButton?.setOnClickListener { requestCode() }

        val toolbar = getToolbar()
        toolbar?.setTitle("重置密码")
        // The done item uses group 0, id 0 and order 0, and always sits on the bar.
        toolbar?.menu?.add(0, 0, 0, "完成")?.apply {
            MenuItemCompat.setShowAsAction(this, MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                submit()
                true
            }
        }
        // The first code goes out as soon as the views are ready, with no tap needed.
        requestCode()
    }

    private fun requestCode() {
        // The button is disabled before the request goes out, and the countdown runs for 60000 ms.
        resendButton?.isEnabled = false
        resendTimer.start(60000)
        CLData.create(ApiCaptcha::class.java)
                .sendCaptcha(phone, null, null, null, 0)
                .enqueue(object : Callback<CaptchaResponse> {
                    override fun onResponse(call: Call<CaptchaResponse>, response: Response<CaptchaResponse>) {
                        val body = response.body()
                        // A non-2xx answer or an empty body counts as a failure; reusing onFailure
                        // stops the countdown and enables the button again.
                        if (!response.isSuccessful() || body == null) {
                            onFailure(call, Throwable())
                        } else if (body.code != 1) {
                            TipToast.show(this@ResetPasswordActivity, body.msg)
                        }
                    }

                    override fun onFailure(call: Call<CaptchaResponse>, t: Throwable) {
                        TipToast.show(this@ResetPasswordActivity, "请重试")
                        resendTimer.cancel()
                        resendButton?.isEnabled = true
                        resendButton?.text = "获取验证码"
                    }
                })
    }

    private fun submit() {
        // The code is trimmed but the password is not, so spaces in the password count toward the
        // format check.
        val code = codeInput?.text?.toString()?.trim() ?: ""
        val password = passwordInput?.text?.toString() ?: ""
        // An empty code is reported before the password format; the request is sent only when both
        // checks pass.
        when {
            TextUtils.isEmpty(code) -> TipToast.show(this, "请输入验证码")
            !PhoneValidator.isValidPassword(password) -> TipToast.show(this, "密码格式不对")
            else -> resetPassword(code, password)
        }
    }

    private fun resetPassword(code: String, password: String) {
        LoginStats.onEvent(this, "602_logreg", "重置密码_提交")
        // getProgressDialog returns null once the screen is finishing; then no progress dialog
        // appears.
        getProgressDialog()?.apply {
            setMessage("正在提交...")
            show()
        }
        CLData.create(LoginApi::class.java)
                .resetPassword(phone, code, password)
                .enqueue(object : Callback<UserInfoResponse> {
                    override fun onResponse(call: Call<UserInfoResponse>, response: Response<UserInfoResponse>) {
                        // The progress dialog is dismissed on every answer, including failures, so
                        // it never stays up.
                        getProgressDialog()?.dismiss()
                        val body = response.body()
                        if (!response.isSuccessful() || body == null) {
                            TipToast.show(this@ResetPasswordActivity, "网络错误")
                        } else if (body.code == 1) {
                            TipToast.show(this@ResetPasswordActivity, "密码已重置")
                            Courier.notifyUserInfo(this@ResetPasswordActivity, body.data, body.jsonData)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            TipToast.show(this@ResetPasswordActivity, body.msg)
                        }
                    }

                    override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                        getProgressDialog()?.dismiss()
                        TipToast.show(this@ResetPasswordActivity, "网络错误")
                    }
                })
    }

    override fun onDestroy() {
        // Cancelling the countdown here stops any more ticks from reaching this screen's views
        // once it is destroyed.
        resendTimer.cancel()
        super.onDestroy()
    }
}
