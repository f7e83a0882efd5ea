/*
 * Declares two form-encoded POSTs on a separate passport host: closing the account with an SMS
 * captcha, and requesting that captcha. The captcha from requestSmsCaptcha is what
 * deactivateAccount sends.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.libraries.login.model.SmsCaptchaResult;
import com.dratetia.support.cldata.HOST;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

/**
 * Uses the "passport" key and not the forum one, and all three of its URLs use https.
 */
@HOST(dynamicHostKey = "passport",
        releaseUrl = "https://account.example/",
        testUrl = "https://account-test.example/",
        preUrl = "https://account-pre.example/",
        signMethod = 1)
public interface PassportApi {

    @POST("api_v2/deactivate_account")
    @FormUrlEncoded
    Call<JsonBaseResult> deactivateAccount(@Field("captcha") String captcha);

    /**
     * Retrofit leaves out any null String field, so unused codes or tickets can be passed as null.
     * voice is a primitive int and is always sent.
     */
    @POST("api_v2/get_sms_captcha")
    @FormUrlEncoded
    Call<SmsCaptchaResult> requestSmsCaptcha(@Field("phone") String phone,
                                            @Field("verify_code") String verifyCode,
                                            @Field("image_code") String imageCode,
                                            @Field("api_ticket") String apiTicket,
                                            @Field("voice") int voice,
                                            @Field("action") String action);

}
