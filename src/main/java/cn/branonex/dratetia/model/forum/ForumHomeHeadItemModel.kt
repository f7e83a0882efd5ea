/*
 * Gson-mapped forum-home header entry; every field is nullable and defaults to null, so a missing
 * JSON key leaves it null.
 */
package cn.branonex.dratetia.model.forum

import com.google.gson.annotations.SerializedName

data class ForumHomeHeadItemModel (
    @SerializedName("link")val link:String?=null,
    @SerializedName("line_color")val lineColor:String?=null,
    @SerializedName("pic")val pic:String?=null,
    @SerializedName("name")val name:String?=null,
    @SerializedName("des")val des:String?=null,
    @SerializedName("new_content")var newContent:String?=null,
    @SerializedName("icon")val icon:String?=null,
    @SerializedName("flag")val flag:ForumHomeHeadItemFlagModel?=null,
    val fid:String?=null
)
