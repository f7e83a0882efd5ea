/*
 * Pairs a series' names and id with its car types read from the list key.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * SerialID is a String here, unlike the Long in JsonCarSeriesData.
 */
data class JsonCarTypeData (
    @SerializedName("AliasName")
    var aliasName: String?,
    @SerializedName("BrandName")
    var brandName: String?,
    @SerializedName("SerialID")
    var serialID: String?,

    @SerializedName("list")
    var carTypeList: List<CarTypeModel>?
)
