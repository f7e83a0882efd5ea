package com.dratetia.libraries.clinfo.api

import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.model.info.BannerModel2
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

/** The operation banners of a feed: those of a position code newer than updated_at, for a category. */
@HOST(
    dynamicHostKey = "dratetia_https",
    releaseUrl = "https://community.dratetia.com/",
    preUrl = "http://communitypre.dratetia.com/",
    testUrl = "http://community-test.dratetia.com/",
    signMethod = 1
)
interface BannerApi {
    @GET("Operate/banner")
    fun getBanner(
        @Query("code") code: String,
        @Query("updated_at") updatedAt: String?,
        @Query("cate_name") cateName: String?
    ): Call<ApiResponse<BannerModel2>>

    /** The same banners, under the name the newer feed calls. */
    @GET("Operate/banner")
    fun getAdBanner(
        @Query("code") code: String,
        @Query("updated_at") updatedAt: String?,
        @Query("cate_name") cateName: String?
    ): Call<ApiResponse<BannerModel2>>
}
