/*
 * Handles each SMS send result for AskFloorDialogActivity. A success closes any open captcha
 * dialog and restarts the countdown. A failure that carries a captcha_url opens a captcha dialog
 * whose confirm resends the SMS. Every non-null result toasts the server message.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog

import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.Observer
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.SmsSendModel
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog

class SmsResultObserver(val activity: AskFloorDialogActivity) : Observer<JsonGlobalResult<SmsSendModel>> {

    override fun onChanged(result: JsonGlobalResult<SmsSendModel>?) {
        if (result == null) {
            Toast.makeText(activity, "网络请求失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        if (result.code == 1) {
            activity.smsVerifyDialog?.closeDialog()
            activity.resetSmsCountdown()
        } else if (!TextUtils.isEmpty(result.data?.captcha_url)) {
            // The new dialog is stored on the activity, so a later success can close it.
            activity.smsVerifyDialog = SmsVerifyDialog(activity, result.data?.captcha_url, CaptchaVerifyListener(result, this))
            activity.smsVerifyDialog?.show()
        }
        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show()
    }
}
