/*
 * Generic Gson page wrapper: a list under one of four keys, plus a pos string.
 */
package cn.branonex.dratetia.model

import com.google.gson.annotations.SerializedName

class PageData4<T> {
    /**
     * If several of these keys appear, Gson keeps the last one read.
     */
    @SerializedName(value = "data", alternate = ["list", "topics", "topic"])
    var data: List<T>? = null
    var pos: String? = null
}
