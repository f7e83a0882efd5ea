/*
 * Pairs a nullable color string with a nullable content string.
 */
package cn.branonex.baojia.model

data class NewCarTagInfo(
    //颜色
    val color:String?,
    //内容
    val content:String?
)
