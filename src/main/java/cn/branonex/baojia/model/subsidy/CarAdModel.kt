/*
 * Pairs an image string with a link string; both default to empty, so the class can be built with
 * no arguments.
 */
package cn.branonex.baojia.model.subsidy

data class CarAdModel(
    val img: String = "",
    val link: String = ""
)
