package com.dratetia.libraries.login.api

import com.dratetia.libraries.login.model.BindPhoneResponse
import com.dratetia.libraries.login.model.UserInfoResponse
import com.dratetia.support.cldata.HOST

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.Call

/** The signed-in account on the account host: bind a phone with its SMS code, read the user. */
@HOST(dynamicHostKey = "passport",
        releaseUrl = "https://account.example/",
        testUrl = "https://account-test.example/",
        preUrl = "https://account-pre.example/",
        signMethod = 1)
interface ApiUserInfo {

    @FormUrlEncoded
    @POST("api_v2/bind_phone")
    fun bindPhone(@Field("phone") phone: String?, @Field("captcha") captcha: String?): Call<BindPhoneResponse>

    @GET("api_v2/get_user_info")
    fun getUserInfo(): Call<UserInfoResponse>
}
