/*
 * Resends the SMS once the user confirms the captcha dialog, using the activity's view model and
 * mobile number.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog

import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.SmsSendModel
import cn.branonex.baojia.viewModel.SendSmsViewModel
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog

class CaptchaVerifyListener(private val result: JsonGlobalResult<SmsSendModel>, private val observer: SmsResultObserver) : SmsVerifyDialog.Listener {

    override fun onConfirm(captcha: String?, token: String?) {
        val smsViewModel: SendSmsViewModel = observer.activity.smsViewModel
        // The api_ticket comes from the failed result that opened this dialog; it is null when
        // that result carried no data.
        smsViewModel.sendSms(observer.activity.mobile, captcha, token, result.data?.api_ticket)
    }

    override fun cancel() {}
}
