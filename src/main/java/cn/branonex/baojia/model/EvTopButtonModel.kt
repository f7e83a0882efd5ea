/*
 * Image URL, jump URL, title and subtitle, all nullable; a plain class, so compared by identity.
 */
package cn.branonex.baojia.model

class EvTopButtonModel(

    val img_url: String?,

    val jump_url: String?,

    val title: String?,

    val sub_title: String?
)
