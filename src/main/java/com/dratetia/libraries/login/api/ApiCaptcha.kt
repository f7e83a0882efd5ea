/*
 * Declares the Retrofit call that asks the account host to send an SMS code to a phone. The HOST
 * annotation picks the release, test or pre base URL under the "passport" key.
 */
package com.dratetia.libraries.login.api

import com.dratetia.libraries.login.model.CaptchaResponse
import com.dratetia.support.cldata.HOST

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.Call

/** SMS codes from the account host; a graphic captcha, once asked for, travels with the request. */
@HOST(dynamicHostKey = "passport",
        releaseUrl = "https://account.example/",
        testUrl = "https://account-test.example/",
        preUrl = "https://account-pre.example/",
        signMethod = 1)
interface ApiCaptcha {

    /**
     * Sent as a form body. The three captcha fields are nullable: a first request can leave them
     * empty, and a retry fills in the graphic captcha's ticket and answer.
     */
    @FormUrlEncoded
    @POST("api_v2/get_sms_captcha")
    fun sendCaptcha(@Field("phone") phone: String?,
                    @Field("api_ticket") captchaToken: String?,
                    @Field("image_code") captchaCode: String?,
                    @Field("verify_code") captchaSign: String?,
                    @Field("voice") voice: Int): Call<CaptchaResponse>
}
