/*
 * Declares one Retrofit GET endpoint on the advert host that asks whether an information detail
 * carries an ad. The body comes back as a raw String, and cat defaults to 0 for Kotlin callers.
 */
package com.dratetia.libraries.clinfo.api

import androidx.annotation.RestrictTo
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

@HOST(
    dynamicHostKey = "advert",
    releaseUrl = "https://msg.branonex.cn/",
    testUrl = "http://msg-test.branonex.cn/",
    signMethod = 3
)
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface AdApi {

    /**
     * 资讯详情广告标识
     */
    @GET("adapi/marked")
    fun checkInfoDetailAd(@Query("id") id: String, @Query("cat") cat: Int = 0): Call<String>
}
