package com.dratetia.libries.clvideolist.api

import com.dratetia.libries.clvideolist.model.JsonPostModel
import com.dratetia.libries.clvideolist.model.JsonResult
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

/** The comment endpoints of a short video, on the community host. */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = "https://community.dratetia.com/",
    preUrl = "http://communitypre.dratetia.com/",
    testUrl = "http://community-test.dratetia.com/",
    signMethod = 1
)
interface PostApi {

    /** A page of a video's comments, from the cursor pos. */
    @GET("post/list")
    fun getPosts(@Query("tid") tid: String, @Query("pos") pos: String?): Call<JsonResult<JsonPostModel>>

    @GET("post/admire_post")
    fun admirePost(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<JsonResult<Any>>

    @GET("post/unadmire_post")
    fun unadmirePost(@Query("tid") tid: String?, @Query("pid") pid: String?): Call<JsonResult<Any>>
}
