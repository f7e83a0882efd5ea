/*
 * Gson-mapped subsidy result: national and city subsidies, current price, car type name, last
 * price, tags and extra info.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with no default, so absent JSON keys leave null;
 * baojiadaquan_extend_params has no annotation, so its JSON key is the property name.
 */
data class SubsidyResultModel(
    @SerializedName("countrySubsidy")
    var countrySubsidy: String?,

    @SerializedName("citySubsidy")
    var citySubsidy: String?,

    @SerializedName("NowMsrp")
    var nowMsrp: String?,

    @SerializedName("Name")
    var carTypeName: String?,

    @SerializedName("lastPrice")
    var lastPrice: String?,

    @SerializedName("tag")
    var tagList: MutableList<String>?,

    var baojiadaquan_extend_params: SubsidyExtraInfo?
)
