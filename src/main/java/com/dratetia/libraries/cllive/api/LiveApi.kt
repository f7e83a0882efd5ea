/*
 * Retrofit service for live status, subscribing to a live and submitting votes. Its @HOST entry
 * adds a dynamicHostKey beside the fixed environment URLs.
 */
package com.dratetia.libraries.cllive.api

import com.dratetia.libraries.cllive.model2.DataHolder
import com.dratetia.libraries.cllive.model2.LiveApiResponse
import com.dratetia.libraries.cllive.model2.LiveRoomStatusModel
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@HOST(signMethod = 1, preUrl = "http://pre.api.example/",
      releaseUrl = "https://api.example/", testUrl = "http://test.api.example/",
      dynamicHostKey = "dratetia_https")
interface LiveApi {

    @GET(value = "Studio/liveStatus")
    fun getLiveStatus(@Query("live_id") liveId: String): Call<DataHolder<LiveRoomStatusModel>>


    /**
     * Sent as a form-encoded POST. Null fid or tid values are omitted by Retrofit, and each entry
     * of params becomes an extra form field.
     */
    @POST(value = "vote/add")
    @FormUrlEncoded
    fun submitVote(@Field("fid") fid: String?, @Field("tid") tid: String?, @FieldMap params: Map<String, String>?): Call<LiveApiResponse>

    /**
     * status is sent as an integer query value, and the response type allows null.
     */
    @GET(value = "Studio/subscribe")
    fun subscribe(@Query("live_id") live_id: String, @Query("status") status: Int): Call<LiveApiResponse?>


}
