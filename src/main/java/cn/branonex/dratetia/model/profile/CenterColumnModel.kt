/*
 * Immutable Gson-mapped profile column. The JSON key is_default maps to isDefault, and absent
 * fields fall back to defaults.
 */
package cn.branonex.dratetia.model.profile

import com.google.gson.annotations.SerializedName

data class CenterColumnModel(
        val name: String = "",
        val type: Int = 0,
        val params: String = "",
        @SerializedName("is_default")
        val isDefault: Int = 0
)
