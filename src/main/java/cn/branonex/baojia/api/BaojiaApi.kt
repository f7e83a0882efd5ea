/*
 * Declares the Retrofit endpoints for brands, series, car types, banners, cities, subsidies and
 * notice settings. Each method returns a Call that the caller must enqueue or execute. The HOST
 * annotation supplies a base address for each environment, and most responses arrive wrapped in
 * JsonGlobalResult.
 */
package cn.branonex.baojia.api

import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.subsidy.BannerModel
import cn.branonex.baojia.model.subsidy.CarTypeBrandModel
import cn.branonex.baojia.model.subsidy.CarTypeHotBrandModel
import cn.branonex.baojia.model.subsidy.JsonCarSeriesGroupData
import cn.branonex.baojia.model.subsidy.JsonCarTypeData
import cn.branonex.baojia.model.subsidy.JsonCityData
import cn.branonex.baojia.model.subsidy.JsonHotCityData
import cn.branonex.baojia.model.subsidy.SubsidyResultModel

import com.dratetia.support.cldata.HOST
import com.dratetia.support.cldata.cache.CacheStrategy

import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

@HOST(preUrl = "http://pre.service.example/", testUrl = "http://test.service.example/", releaseUrl = "https://service.example/", signMethod = 1)
interface BaojiaApi {

    /**
     * The brand list is cached for one day, under the rule given by CacheStrategy.
     */
    @GET("car/brandList")
    @CacheStrategy(value = 2, validityTime = 1L, timeUnit = TimeUnit.DAYS)
    fun getBrandList(): Call<JsonGlobalResult<List<CarTypeBrandModel?>?>?>

    @GET("banner/getBanners")
    fun getBanners(@Query("position") position: Int): Call<JsonGlobalResult<List<BannerModel>>>

    /**
     * uptime may be null, and Retrofit leaves a null query value out of the URL.
     */
    @GET("Common/area")
    fun getArea(@Query("uptime") uptime: String?): Call<JsonGlobalResult<JsonCityData>>

    @GET("car/calculateStyleSubsidy")
    fun getStyleSubsidy(@Query("city_code") cityCode: String, @Query("style_id") styleId: String): Call<JsonGlobalResult<SubsidyResultModel>>

    @GET("car/hotbrand")
    fun getHotBrands(): Call<JsonGlobalResult<List<CarTypeHotBrandModel?>?>?>

    /**
     * isNotice is sent as a string, and the reply carries only the base result with no data.
     */
    @GET("Car/noticeSwitch")
    fun updateNoticeSwitch(@Query("isNotice") isNotice: String): Call<JsonBaseResult>

    /**
     * Car/isNotice
     * 获取消息开关状态
     */
    @GET("Car/isNotice")
    fun getNoticeStatus(): Call<JsonGlobalResult<Map<String, String>>>

    @GET("Car/getInfoAndListById")
    fun getCarTypeInfo(@Query("series_id") seriesId: String): Call<JsonGlobalResult<JsonCarTypeData?>?>

    /**
     * Unlike the other lookups, this returns JsonHotCityData directly rather than inside
     * JsonGlobalResult.
     */
    @GET("HomePage/getHotCity")
    fun getHotCities(): Call<JsonHotCityData>

    @GET("car/seriesList")
    fun getSeriesList(@Query("MasterID") MasterID: String): Call<JsonGlobalResult<List<JsonCarSeriesGroupData?>?>?>
}
