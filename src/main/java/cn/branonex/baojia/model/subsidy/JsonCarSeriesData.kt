/*
 * Holds one car series parsed by Gson from JSON, each field bound to the exact key named in its
 * SerializedName annotation.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key gives null; keys must match exactly, including the
 * lowercase orderCount and tagurl.
 */
data class JsonCarSeriesData(
    @SerializedName("AliasName")
    var aliasName: String?,
    @SerializedName("BrandName")
    var brandName: String?,
    @SerializedName("Picture")
    var picture: String?,
    @SerializedName("SerialID")
    var serialID: Long?,
    @SerializedName("Spelling")
    var spelling: String?,
    @SerializedName("CoverPhoto")
    var coverPhoto: String?,
    @SerializedName("DealerPrice")
    var dealerPrice: String?,
    @SerializedName("orderCount")
    var orderCount: Long?,
    @SerializedName("tagurl")
    var tagUrl: String?,
    @SerializedName("FullSpelling")
    var fullSpelling: String?,
    @SerializedName("Level")
    var level: String?
)
