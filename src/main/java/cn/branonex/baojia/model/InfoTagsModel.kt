/*
 * Holds one tag group parsed by Gson, whose SerializedName keys map snake_case JSON onto the
 * fields, with a nullable list of TagInfo choices.
 */
package cn.branonex.baojia.model

import com.google.gson.annotations.SerializedName

/**
 * currentTag compiles to a transient field, so Gson skips it when reading and writing, though it
 * still counts in equals and hashCode.
 */
data class InfoTagsModel(
    //标签图标
    @SerializedName("question_icon")
    val questionIcon: String? = null,
    //标签标题
    @SerializedName("question_name")
    val questionName: String? = null,
    //标签字段
    @SerializedName("question_field")
    val questionField: String? = null,
    //标签子项
    @SerializedName("question_value")
    val questionValue: MutableList<TagInfo>? = null,
    @Transient
    var currentTag: TagInfo? = null
)
