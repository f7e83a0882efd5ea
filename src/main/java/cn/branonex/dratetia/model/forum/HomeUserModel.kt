package cn.branonex.dratetia.model.forum

import com.google.gson.annotations.SerializedName

/**
 * @description 作者 model
 */
data class HomeUserModel(
    val nick: String? = null,
    val avatar: String? = null,
    val uid: String? = null,
    @SerializedName("head_link")
    val headLink: String? = null
)
