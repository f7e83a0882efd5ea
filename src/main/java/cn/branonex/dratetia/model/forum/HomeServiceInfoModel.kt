package cn.branonex.dratetia.model.forum

import com.google.gson.annotations.SerializedName

/**
 * @description 信息model
 */
open class HomeServiceInfoModel(
    val title: String? = null,
    @SerializedName("src_url")
    val srcUrl: String? = null,
    @SerializedName("src_name")
    val srcName: String? = null,
    val tid: String? = null,
    @SerializedName("info_tid")
    val infoTid: String? = null,
    val content: String? = null,
    val pv: String? = "0",
    val posts: String? = "0",
    @SerializedName("imgs")
    val imgLists: MutableList<String>? = null,
    val video: MutableList<InfoVideoModel>? = null,
    var isAnalysis:Int=0,
    val link:String? =null
)
