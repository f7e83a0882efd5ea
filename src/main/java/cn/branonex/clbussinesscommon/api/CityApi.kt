/*
 * Declares the Retrofit endpoint that fetches the city list for an administrative level, with base
 * URLs chosen per environment by the HOST annotation.
 */
package cn.branonex.clbussinesscommon.api

import cn.branonex.clbussinesscommon.model.ApiResponse
import cn.branonex.clbussinesscommon.model.CLBCCityResultModel
import com.dratetia.support.cldata.HOST
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

@HOST(
    releaseUrl = "https://platform.example/",
    preUrl = "http://platform-pre.example",
    testUrl = "http://platform-test.example/",
    signMethod = 2
)
interface CityApi {

    /**
     * updateTime may be null, and CityRepository passes null when no timestamp is cached for that
     * level.
     */
    @GET("City/getCityList")
    fun getCityList(@Query("level") level: Int, @Query("updateTime") updateTime: String?): Call<ApiResponse<CLBCCityResultModel>>

}
