/*
 * Gson-mapped market details for a car: year, subsidy, sale status and reference and subsidy
 * prices, all kept as strings.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * All parameters default to empty strings, so Kotlin also generates a no-argument constructor.
 */
data class MarketAttribute(
    @SerializedName("year")
    val year: String = "",
    @SerializedName("subsidy")
    val subsidy: String = "",
    @SerializedName("sale_status")
    val saleStatus: String = "",
    @SerializedName("official_refer_price")
    val officialReferPrice: String = "",
    @SerializedName("subsidy_price")
    val subsidyPrice: String = "",
)
