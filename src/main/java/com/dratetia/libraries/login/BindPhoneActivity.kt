/*
 * Sends an SMS verification code to the phone passed in the intent, then binds that phone to the
 * account once the user submits the code from the toolbar. The shared resendTimer drives the
 * resend button's cooldown. The time of the last send is kept in LoginPrefs, so reopening the
 * screen resumes the cooldown instead of sending again. requestCaptcha may detour through
 * CaptchaHelper's graphic captcha and calls itself again once that is verified. verifyCode posts
 * the code, and on success it either reloads the user info through fetchUserInfo or returns the
 * bound data directly, depending on type.
 */
package com.dratetia.libraries.login

import android.app.Activity
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.MenuItemCompat

import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.login.api.ApiCaptcha
import com.dratetia.libraries.login.api.ApiUserInfo
import com.dratetia.libraries.login.courier.Courier
import com.dratetia.libraries.login.model.BindPhoneResponse
import com.dratetia.libraries.login.model.CaptchaResponse
import com.dratetia.libraries.login.model.UserInfoResponse
import com.dratetia.libraries.login.util.CaptchaHelper
import com.dratetia.libraries.login.util.CountdownTimer
import com.dratetia.libraries.login.util.LoginPrefs
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindPhoneActivity : LoginBaseActivity() {

    private var sentToView: TextView? = null
    private var resendButton: TextView? = null

    private var captchaHelper: CaptchaHelper? = null

    private var phone: String? = null

    // 1: reload the user info after binding, 2: hand the bound data back to the caller
    private var type: Int = 0

    /**
     * Each tick disables the resend button and shows the whole seconds left, so 59999 ms remaining
     * displays as 59. onFinish re-enables the button with its default label.
     */
    private val resendTimer = object : CountdownTimer(1000) {
        override fun onTick(millisUntilFinished: Long) {
            resendButton?.isEnabled = false
            resendButton?.text = getString(R.string.cllg_resend, millisUntilFinished / 1000)
        }

        override fun onFinish() {
            resendButton?.isEnabled = true
            resendButton?.text = "获取验证码"
        }
    }

    override fun onDestroy() {
        // The countdown is cancelled before the activity is torn down, so no more ticks update the
        // button after destroy.
        resendTimer.cancel()
        super.onDestroy()
    }

    public override fun getLayoutId(): Int {
        return R.layout.cllg_activity_bind_phone
    }

    public override fun initViews() {
        captchaHelper = CaptchaHelper(this)
        phone = intent.getStringExtra("phone")
        // A missing type extra defaults to 1, the reload-user-info path.
        type = intent.getIntExtra("type", 1)
        setupToolbar()

        sentToView = findViewById(R.id.cllg_textView)
        // The target-phone notice is filled in now but stays invisible until a code is actually
        // requested.
        sentToView?.text = getString(R.string.cllg_verification_code_sent_to, phone)
        sentToView?.visibility = View.INVISIBLE

        resendButton = findViewById(R.id.cllg_button)
        // A manual resend clears the typed code, requests a new one and restarts the full 60 s
        // cooldown. It also stores the send time under the same key that the check below reads.
        resendButton?.setOnClickListener {
            captchaHelper?.clearInput()
            requestCaptcha()
            resendButton?.isEnabled = false
            resendTimer.start(60000)
            sentToView?.visibility = View.VISIBLE
            LoginPrefs.putLong(this@BindPhoneActivity, "login_pref_time_captcha_send", System.currentTimeMillis())
        }

        val sendAt = LoginPrefs.getLong(this, "login_pref_time_captcha_send", 0)
        // This is the number of whole seconds since the last send. If the code was sent 25 s ago
        // this gives 25, so the countdown resumes at 35000 ms and no new code is requested. A
        // stored 0 (never sent) gives a large value and takes the else branch.
        val exceedSeconds = ((System.currentTimeMillis() - sendAt) / 1000).toInt()
        if (exceedSeconds < 60) {
            resendButton?.isEnabled = false
            resendTimer.start((60 - exceedSeconds) * 1000)
        } else {
            // Otherwise opening the screen requests a code and restarts the 60 s cooldown.
            requestCaptcha()
            resendButton?.isEnabled = false
            resendTimer.start(60000)
            sentToView?.visibility = View.VISIBLE
            LoginPrefs.putLong(this, "login_pref_time_captcha_send", System.currentTimeMillis())
        }
    }

    private fun setupToolbar() {
        val toolbar = getToolbar()
        if (toolbar != null) {
            toolbar.setTitle("绑定手机")
            // A single always-visible submit item with id 0 is added, and returning false from its
            // listener lets normal menu dispatch continue after verifyCode.
            val submitItem = toolbar.menu.add(0, 0, 0, "提交")
            MenuItemCompat.setShowAsAction(submitItem, MenuItem.SHOW_AS_ACTION_ALWAYS)
            submitItem.setOnMenuItemClickListener {
                verifyCode()
                false
            }
        }
    }

    private fun verifyCode() {
        val codeInput = findViewById<EditText>(R.id.cllg_editText1)
        val code = codeInput.text.toString()
        // An empty code is rejected locally with a toast, and no request is made.
        if (TextUtils.isEmpty(code)) {
            TipToast.show(this, "请输入验证码")
            return
        }
        val progress = getProgressDialog()
        progress?.setMessage("正在绑定手机号...")
        // The bind request is enqueued with the phone taken from the intent, so the result arrives
        // later in the callbacks below.
        CLData.create(ApiUserInfo::class.java)
                .bindPhone(phone, code)
                .enqueue(object : Callback<BindPhoneResponse> {
                    override fun onResponse(call: Call<BindPhoneResponse>, response: Response<BindPhoneResponse>) {
                        // When isSuccessful() is false or body() gives null, the failure callback runs with a
                        // null throwable, so the user sees "网络错误".
                        if (response.isSuccessful()) {
                            response.body()?.let {
                                if (it.code == 1) {
                                    TipToast.show(this@BindPhoneActivity, "绑定成功")
                                    // For type 1 the progress dialog is left open, and
                                    // fetchUserInfo cancels it once the user info request
                                    // completes.
                                    if (type == 1) {
                                        fetchUserInfo()
                                    } else if (type == 2) {
                                        // The dialog is cancelled only while the activity is not
                                        // finishing and the dialog is showing.
                                        if (!isFinishing && getProgressDialog()?.isShowing == true) {
                                            getProgressDialog()?.cancel()
                                        }
                                        // For type 2 the result is set and the activity finishes,
                                        // and only then does Courier receive the response data and
                                        // the phone.
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                        Courier.notifyPhoneBound(it.data, phone)
                                    }
                                } else {
                                    TipToast.show(this@BindPhoneActivity, it.msg)
                                }
                            } ?: onFailure(call, null)
                        } else {
                            onFailure(call, null)
                        }
                    }

                    // The Throwable is nullable because onResponse also calls this method directly
                    // with null.
                    override fun onFailure(call: Call<BindPhoneResponse>, t: Throwable?) {
                        if (!isFinishing && getProgressDialog()?.isShowing == true) {
                            getProgressDialog()?.cancel()
                        }
                        TipToast.show(this@BindPhoneActivity, "网络错误")
                    }
                })
    }

    private fun fetchUserInfo() {
        CLData.create(ApiUserInfo::class.java).getUserInfo().enqueue(object : Callback<UserInfoResponse> {
            override fun onResponse(call: Call<UserInfoResponse>, response: Response<UserInfoResponse>) {
                // The dialog is closed first, whatever the outcome of the user info request.
                if (!isFinishing && getProgressDialog()?.isShowing == true) {
                    getProgressDialog()?.cancel()
                }
                if (response.isSuccessful()) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code == 1) {
                            // Courier receives both the parsed data and the raw jsonData before
                            // the activity returns RESULT_OK.
                            Courier.notifyUserInfo(this@BindPhoneActivity, body.data, body.jsonData)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            TipToast.show(this@BindPhoneActivity, body.msg)
                        }
                    } else {
                        TipToast.show(this@BindPhoneActivity, "网络错误")
                    }
                } else {
                    TipToast.show(this@BindPhoneActivity, "网络错误")
                }
            }

            override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                if (!isFinishing && getProgressDialog()?.isShowing == true) {
                    getProgressDialog()?.cancel()
                }
                TipToast.show(this@BindPhoneActivity, "网络错误")
            }
        })
    }

    private fun requestCaptcha() {
        // The request sends the phone together with the helper's captcha token, code and sign. If
        // captchaHelper is null, those three arguments are null.
        CLData.create(ApiCaptcha::class.java)
                .sendCaptcha(phone, captchaHelper?.captchaToken, captchaHelper?.captchaCode, captchaHelper?.captchaSign, 0)
                .enqueue(object : Callback<CaptchaResponse> {
                    override fun onResponse(call: Call<CaptchaResponse>, response: Response<CaptchaResponse>) {
                        resendButton?.isEnabled = true
                        if (response.isSuccessful()) {
                            response.body()?.let {
                                if (it.code == 1) {
                                    captchaHelper?.reset()
                                    val data = it.data
                                    if (data != null) {
                                        // A positive interval from the server replaces the running
                                        // countdown. For example, 90 restarts it at 90000 ms,
                                        // while 0 or less keeps the current countdown.
                                        val second = data.get_captcha_interval
                                        if (second > 0) {
                                            resendTimer.cancel()
                                            resendTimer.start(second * 1000)
                                        }
                                    }
                                } else if (it.code == 15001) {
                                    // the server asks for a graphic captcha before sending the code
                                    captchaHelper?.showCaptcha(it.data!!.captcha_url)
                                    captchaHelper?.apiTicket = it.data!!.api_ticket
                                    val msg = it.msg
                                    if (!TextUtils.isEmpty(msg)) {
                                        TipToast.show(this@BindPhoneActivity, msg)
                                    }
                                    // After the graphic captcha is verified, the listener calls
                                    // requestCaptcha again, which then sends the helper's current
                                    // captcha fields.
                                    captchaHelper?.listener = object : CaptchaHelper.Listener {
                                        override fun onVerified() {
                                            requestCaptcha()
                                        }
                                    }
                                    captchaHelper?.show()
                                } else {
                                    TipToast.show(this@BindPhoneActivity, it.msg)
                                }
                            } ?: onFailure(call, null)
                        } else {
                            onFailure(call, null)
                        }
                    }

                    override fun onFailure(call: Call<CaptchaResponse>, t: Throwable?) {
                        // A failed send shows a retry toast and re-enables the button, while the
                        // cooldown timer keeps running.
                        TipToast.show(this@BindPhoneActivity, "请重试")
                        resendButton?.isEnabled = true
                    }
                })
    }
}
