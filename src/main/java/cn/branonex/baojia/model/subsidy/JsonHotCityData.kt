/*
 * Holds hot cities from the data key, extending JsonBaseResult.
 */
package cn.branonex.baojia.model.subsidy

import cn.branonex.dratetia.model.JsonBaseResult

import com.google.gson.annotations.SerializedName

data class JsonHotCityData (
    @SerializedName("data")
    var dataList: List<CityModel>?
) : JsonBaseResult()
