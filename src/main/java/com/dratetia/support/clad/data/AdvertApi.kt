package com.dratetia.support.clad.data

import com.dratetia.support.clad.model.Advert
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The ad server's slot ads as the older slots read them (the same request as AdApi's).
 */
@HOST(dynamicHostKey = "advert", releaseUrl = "https://msg.adserver.example/", testUrl = "http://msg-test.adserver.example/", signMethod = 3)
interface AdvertApi {

    @GET("msg/supplier/msgs")
    fun fetchAdverts(
        @Header("User-Agent") uaString: String,
        @Query("zoneIds") zoneIds: String
    ): Call<AdvertListResponse>
}

/** ret 0 on success, and the ads of each requested id. */
class AdvertListResponse {
    var ret: Int = -1
    var data: Map<String, List<Advert>>? = null
}
