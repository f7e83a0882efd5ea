package com.dratetia.libraries.login.api

import com.dratetia.libraries.login.model.BaseResponse
import com.dratetia.libraries.login.model.UserInfoResponse
import com.dratetia.support.cldata.HOST

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.Call

/** Signing out, and a new password for a phone proven by its SMS code, on the account host. */
@HOST(dynamicHostKey = "passport",
        releaseUrl = "https://account.example/",
        testUrl = "https://account-test.example/",
        preUrl = "https://account-pre.example/",
        signMethod = 1)
interface LoginApi {

    @POST("api_v2/logout")
    fun logout(): Call<BaseResponse>

    @FormUrlEncoded
    @POST("api_v2/reset_password")
    fun resetPassword(@Field("phone") phone: String?,
                      @Field("captcha") captcha: String?,
                      @Field("password") password: String?): Call<UserInfoResponse>
}
