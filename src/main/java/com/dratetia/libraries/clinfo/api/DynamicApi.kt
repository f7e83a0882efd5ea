package com.dratetia.libraries.clinfo.api

import com.dratetia.architecture.repo.retrofit.JsonBaseResult
import com.dratetia.support.cldata.HOST
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** Calls a url an information page names (e.g. a task to report), posting the body given. */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = "https://community.dratetia.com/",
    preUrl = "http://communitypre.dratetia.com/",
    testUrl = "http://community-test.dratetia.com/",
    signMethod = 1
)
interface DynamicApi {
    @POST
    fun callUrl(@Url url: String, @Body body: RequestBody): Call<JsonBaseResult>
}
