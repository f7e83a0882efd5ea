/*
 * Retrofit service for studio live-room endpoints: paged comments, history, content by ids, latest
 * ids and posting a comment. @HOST supplies per-environment base URLs and a signMethod value for
 * these calls.
 */
package com.dratetia.libraries.cllive.api

import com.dratetia.libraries.cllive.model2.DataHolder
import com.dratetia.libraries.cllive.model2.LiveApiResponse
import com.dratetia.libraries.cllive.model2.LiveCommentModel
import com.dratetia.libraries.cllive.model2.LivePageResult
import com.dratetia.libraries.cllive.model2.LiveResponseType
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

@HOST(signMethod = 1, preUrl = "http://pre.studio.example/",
      releaseUrl = "https://studio.example/",
      testUrl = "http://test.studio.example/")
interface ElectrocarApi {

    @GET(value = "Studio/getComment")
    fun getComments(@Query("pos") pos: String?,
                    @Query("room_id") room_id: String): Call<DataHolder<LivePageResult<LiveCommentModel>>>

    @GET(value = "Studio/getHistory")
    fun getHistory(@Query("room_id") room_id: String, @Query("pos") pos: String?): Call<LiveResponseType>

    @GET(value = "Studio/getContentByIds")
    fun getContentByIds(@Query("room_id") room_id: String, @Query("ids") ids: String?): Call<LiveResponseType>

    @GET(value = "Studio/getLastIds")
    fun getLastIds(@Query("pos") pos: String?, @Query("room_id") room_id: String): Call<LiveResponseType>

    /**
     * The comment text travels as a URL query parameter in a GET request, and Retrofit URL-encodes
     * it.
     */
    @GET(value = "Studio/addComment")
    fun reply(@Query("room_id") room_id: String, @Query("comment") comment: String): Call<LiveApiResponse>

}
