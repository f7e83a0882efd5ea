/*
 * Gson model whose SerializedName keys map snake_case JSON fields; every field is nullable and
 * defaults to null.
 */
package cn.branonex.baojia.model

import com.google.gson.annotations.SerializedName

data class AddInfoTagsModel(
    @SerializedName("tip_icon")
    val tipIcon: String? = null,
    val tip: String? = null,
    val remark: String? = null,
    @SerializedName("question_title")
    val questionTitle: String? = null,
    @SerializedName("question_list")
    val questionList: List<InfoTagsModel>? = null
)
