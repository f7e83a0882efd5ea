package com.dratetia.libraries.login.util

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.libraries.login.R

/**
 * The graphic captcha that the account host asks for (code 15001) before it sends an SMS code:
 * a dialog shows the image from captcha_url, the user types what it shows, and the listener hears
 * onVerified so the request goes again carrying the ticket (captchaToken) and the typed text
 * (captchaCode). Nothing here signs the answer, so captchaSign stays empty.
 */
class CaptchaHelper(private val activity: Activity) {

    interface Listener {
        fun onVerified()
    }

    var listener: Listener? = null

    /** The ticket the server gave with the captcha; sent back as captchaToken. */
    var apiTicket: String? = null

    var captchaCode: String? = null
        private set

    val captchaToken: String?
        get() = apiTicket

    val captchaSign: String?
        get() = null

    private var captchaUrl: String? = null
    private var dialog: AlertDialog? = null
    private var imageView: ImageView? = null
    private var input: EditText? = null

    /** Loads the captcha image (the dialog shows it once show() is called). */
    fun showCaptcha(url: String?) {
        captchaUrl = url
        ensureDialog()
        input?.setText("")
        if (!TextUtils.isEmpty(url) && !activity.isFinishing) {
            Glide.with(activity).load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)
        }
    }

    fun show() {
        ensureDialog()
        if (!activity.isFinishing && dialog?.isShowing != true) {
            dialog?.show()
        }
    }

    /** Clears what the user typed into the captcha dialog. */
    fun clearInput() {
        input?.setText("")
    }

    /** Forgets the answer and the ticket once the server has taken them. */
    fun reset() {
        captchaCode = null
        apiTicket = null
    }

    private fun ensureDialog() {
        if (dialog != null) {
            return
        }
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val image = ImageView(activity)
        image.setImageResource(R.drawable.bbs_default_pic_square)
        image.setOnClickListener { showCaptcha(captchaUrl) }
        val edit = EditText(activity)
        edit.hint = "请输入图形验证码"
        layout.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (48 * activity.resources.displayMetrics.density).toInt()))
        layout.addView(edit)
        imageView = image
        input = edit
        dialog = AlertDialog.Builder(activity)
                .setTitle("请输入图形验证码")
                .setView(layout)
                .setPositiveButton("确定") { _, _ ->
                    val text = edit.text.toString().trim()
                    if (!TextUtils.isEmpty(text)) {
                        captchaCode = text
                        listener?.onVerified()
                    }
                }
                .setNegativeButton("取消", null)
                .create()
    }
}
