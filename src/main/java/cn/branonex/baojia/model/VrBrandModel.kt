package cn.branonex.baojia.model

import com.google.gson.annotations.SerializedName

/**
 * isChecked is a constructor property, so toggling it changes equals and hashCode.
 */
data class VrBrandModel(
    @SerializedName("Id") val id: String,
    @SerializedName("Name") val name: String,
    val Spell: String,
    val CountryId: String,
    val OtherName: String,
    val EnglishName: String,
    val Logo: String,
    // UI selection state, not serialized
    @Transient var isChecked: Boolean = false
) {
    /** The same selection flag, under the name the brand list sets it by. */
    @set:JvmName("setCheckedAlias")
    var checked: Boolean
        get() = isChecked
        set(value) {
            isChecked = value
        }
}
