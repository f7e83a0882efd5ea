package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * 品牌
 */
data class CarTypeBrandModel(
    @Transient var group: String?,
    @SerializedName(value = "Name") var name: String?,
    @SerializedName(value = "Spelling") var spelling: String?,
    @SerializedName(value = "CoverPhoto") var photo: String?,
    @SerializedName(value = "MasterID") var id: String?
)
