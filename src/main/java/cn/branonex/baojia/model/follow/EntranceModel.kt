/*
 * Immutable record of one entrance entry; every field is nullable.
 */
package cn.branonex.baojia.model.follow

data class EntranceModel(
    val id: String?,
    val title: String?,
    val flag: String?,
    val jump_url: String?,
    val color: String?,
    val bg_color: String?
)
