package cn.branonex.baojia.model

/**
 * isChecked is a constructor property, so toggling it changes equals and hashCode.
 */
data class VrBrandModel(
    val Id: String,
    val Name: String,
    val Spell: String,
    val CountryId: String,
    val OtherName: String,
    val EnglishName: String,
    val Logo: String,
    // UI selection state, not serialized
    @Transient var isChecked: Boolean = false
)
