/*
 * Order evaluation data parsed by Gson; isShow is read from the JSON key "is_show" as a nullable
 * string, not a boolean.
 */
package cn.branonex.clbussinesscommon.model

import com.google.gson.annotations.SerializedName

data class OrderEvaluate(
        @SerializedName("is_show")
        val isShow: String?,
        val state: String?,
        val url: String?,
        val content: String?,
) {
    override fun toString(): String {
        return "CLBCOrderEvaluateModel(isShow=$isShow, state=$state, url=$url, content=$content)"
    }
}
