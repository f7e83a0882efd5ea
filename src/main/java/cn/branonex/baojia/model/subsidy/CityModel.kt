/*
 * Holds one city parsed by Gson from the id, city_code, name and py keys.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * Gson neither reads nor writes group, because it is Transient.
 */
data class CityModel(
    @Transient
    var group:String? = null,

    @SerializedName("id")
    var id: String? = null,
    @SerializedName("city_code")
    var cityCode: String?,
    @SerializedName("name")
    var cityName: String?,
    @SerializedName("py")
    var py: String?
)
