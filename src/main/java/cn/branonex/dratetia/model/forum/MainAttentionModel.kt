/*
 * Gson uses AttentionModelGsonTypeAdapter for this item; title is excluded from equals and copy.
 */
package cn.branonex.dratetia.model.forum

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(AttentionModelGsonTypeAdapter::class)
data class MainAttentionModel<T>(
    val type: Int = 0,
    val data: T,
) {
    //标题字段
    var title: String?=null
}
