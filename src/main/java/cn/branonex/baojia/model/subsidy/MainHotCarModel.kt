/*
 * Gson-mapped entry holding a link, city code, title and optional car details.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * Only carInfo lacks a default, so Kotlin callers must pass it, even if null.
 */
data class MainHotCarModel(
    @SerializedName("link")
    val link: String = "",
    @SerializedName("city_code")
    val cityCode: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("carInfo")
    val carInfo: CarInfoModel?
)
