/*
 * Plain class, not a data class, so equality is by reference.
 */
package cn.branonex.baojia.model

class PicCategoryModel(
    //类别ID
    val cate_id:String?,
    //类别名称
    val cate_name:String?
)
