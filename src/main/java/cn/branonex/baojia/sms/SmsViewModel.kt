/*
 * Requests an SMS verification code through BaojiaService and exposes the outcome as LiveData.
 * sendSms enqueues the call and returns smsResult at once, and the callback fills in the value
 * later.
 */
package cn.branonex.baojia.sms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.SmsSendModel
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 获取短信验证码
 */
class SmsViewModel : BaseEntity() {
    /**
     * The service is created on first use and reused afterwards.
     */
    private val apiService: BaojiaService by lazy {
        DataFactory.create(BaojiaService::class.java)
    }

    /**
     * Every sendSms call shares this one LiveData, so observers see only the latest result.
     */
    private val smsResult = MutableLiveData<JsonGlobalResult<SmsSendModel>>()

    fun sendSms(
        mobile: String?,
        captcha: String?,
        type: String?,
        sign: String?
    ): LiveData<JsonGlobalResult<SmsSendModel>> {
        apiService.getVerifyCode(mobile, captcha, type, sign)
            .enqueue(object : Callback<JsonGlobalResult<SmsSendModel>> {
                override fun onResponse(
                    call: Call<JsonGlobalResult<SmsSendModel>>?,
                    response: Response<JsonGlobalResult<SmsSendModel>>?
                ) {
                    // body() is null for an unsuccessful HTTP response, so observers also get null
                    // then.
                    smsResult.value = response?.body()
                }

                override fun onFailure(call: Call<JsonGlobalResult<SmsSendModel>>?, t: Throwable?) {
                    // A network or conversion failure also yields null.
                    smsResult.value = null
                }

            })

        return smsResult
    }

}
