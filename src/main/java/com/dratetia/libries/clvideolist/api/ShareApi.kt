/*
 * A Retrofit interface for the community host, with one GET that reports a share. The HOST
 * annotation picks the base URL for each build environment under the "dratetia_https" key.
 */
package com.dratetia.libries.clvideolist.api

import com.dratetia.libries.clvideolist.model.JsonResult
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.Call

/** Tells the server that something was shared (type, id1, target_type). */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = "https://community.dratetia.com/",
    preUrl = "http://communitypre.dratetia.com/",
    testUrl = "http://community-test.dratetia.com/",
    signMethod = 1
)
interface ShareApi {
    /**
     * Each map entry becomes one query parameter. The reply's payload is read as Any.
     */
    @GET("topic/shared")
    fun reportShare(@QueryMap params: Map<String, String>): Call<JsonResult<Any>>
}
