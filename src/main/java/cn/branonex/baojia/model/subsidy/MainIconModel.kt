/*
 * Holds an icon's image, link, id, position and title.
 */
package cn.branonex.baojia.model.subsidy

/**
 * Every field defaults to an empty string, so a no-argument constructor exists.
 */
data class MainIconModel(
    val img: String = "",
    val link: String = "",
    val id: String = "",
    val position: String = "",
    val title: String = ""
)
