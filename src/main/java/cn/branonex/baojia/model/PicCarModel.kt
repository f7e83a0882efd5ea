/*
 * Groups a nullable CarTypePicModel list with pos and more strings.
 */
package cn.branonex.baojia.model

data class PicCarModel(
    val pos:String?,
    //其他
    val more:String?,
    //列表
    val lists:MutableList<CarTypePicModel>?
)
