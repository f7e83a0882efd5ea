/*
 * Holds an image, a link and a title; each string defaults to empty, so a no-argument instance is
 * valid.
 */
package cn.branonex.baojia.model.subsidy

data class BannerModel(
    val img: String = "",
    val link: String = "",
    val title: String = ""
)
