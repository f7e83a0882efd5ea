/*
 * Holds cities from the list key plus the server_updatetime string.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

data class JsonCityData (
    @SerializedName("list")
    var dataList: List<CityModel>?,
    @SerializedName("server_updatetime")
    var uptime:String?
)
