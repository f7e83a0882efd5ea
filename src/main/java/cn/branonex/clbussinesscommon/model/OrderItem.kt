/*
 * One order form field parsed by Gson, holding text labels and a value. Only compute and
 * defaultStatus are non-null Booleans, and defaultStatus is read from the JSON key
 * "default_status".
 */
package cn.branonex.clbussinesscommon.model

import com.google.gson.annotations.SerializedName

data class OrderItem(
        val compute: Boolean,
        val key: String?,
        val subtitle: String?,
        val text: String?,
        val tips: String?,
        val title: String?,
        val type: String?,
        val value: String?,
        @SerializedName("default_status")
        val defaultStatus: Boolean
) {
    override fun toString(): String {
        return "CLBCOrderItem(compute=$compute, key=$key, subtitle=$subtitle, text=$text, tips=$tips, title=$title, type=$type, value=$value, defaultStatus=$defaultStatus)"
    }
}
