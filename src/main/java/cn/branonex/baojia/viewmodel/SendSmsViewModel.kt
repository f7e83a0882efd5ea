/*
 * Sends SMS requests by pushing an SmsRequest into smsInput, which smsResult switch-maps to the
 * repository's sendSms LiveData, so observers of smsResult see only the answer to the latest
 * request.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.SmsSendModel
import cn.branonex.baojia.sms.SmsViewModel

class SendSmsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: SmsViewModel = SmsViewModel()

    private val smsInput = MutableLiveData<SmsRequest>()

    /**
     * Nothing is sent until smsResult has an observer.
     */
    val smsResult: LiveData<JsonGlobalResult<SmsSendModel>> = Transformations.switchMap(smsInput) {
        repository.sendSms(it.mobile, it.sessionId, it.smsType, it.api_ticket)
    }

    fun sendSms(mobile: String?, sessionId: String?, smsType: String?, apiTicket: String?) {
        smsInput.value = SmsRequest(mobile, sessionId, smsType, apiTicket)
    }

    /** Asks again with the code typed from the picture check, which the first answer called for. */
    fun verifySmsCode(mobile: String?, verifyCode: String?, imageCode: String?, apiTicket: String?) {
        // Goes through the same smsInput path; verifyCode takes the session id position and
        // imageCode the sms type position of the request.
        sendSms(mobile, verifyCode, imageCode, apiTicket)
    }

    class SmsRequest(val mobile: String?, val sessionId: String?, val smsType: String?, val api_ticket: String?)
}
