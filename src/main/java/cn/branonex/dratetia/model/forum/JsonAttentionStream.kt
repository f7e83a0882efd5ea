/*
 * Holds one deserialized page of attention items plus paging state.
 */
package cn.branonex.dratetia.model.forum

import com.google.gson.annotations.SerializedName

class JsonAttentionStream {

    var pos: String?=null
    @SerializedName("is_more")
    var isMore: Boolean? = null
        /**
         * Outside code can only read it.
         */
        private set

    var data: List<MainAttentionModel<*>>? = null
}
