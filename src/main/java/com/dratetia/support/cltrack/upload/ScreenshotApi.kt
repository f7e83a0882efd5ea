/*
 * Retrofit declaration that posts a screenshot payload map as the request body and returns a
 * PageInfo; HOST supplies release and test base URLs.
 */
package com.dratetia.support.cltrack.upload

import com.dratetia.support.cldata.HOST
import com.dratetia.support.cltrack.model.PageInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@HOST(
    releaseUrl = "http://api.example/",
    testUrl = "http://api-test.example/",
    needSystemParam = false,
)
interface ScreenshotApi {
    @POST("v1/config-version/upload_screenshot")
    fun uploadScreenshot(@Body params: Map<String, Any>): Call<PageInfo>
}
