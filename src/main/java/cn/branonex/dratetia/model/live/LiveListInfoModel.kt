/*
 * Holds a live listing's id, title, pic and link strings.
 */
package cn.branonex.dratetia.model.live

/**
 * Every field defaults to an empty string, never null.
 */
data class LiveListInfoModel(
    val id: String = "",
    val title: String = "",
    val pic: String = "",
    val link: String = ""
)
