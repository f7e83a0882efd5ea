/*
 * Generic titled list whose element type is fixed by the declaring property.
 */
package cn.branonex.dratetia.model.forum

data class ForumHomeHeadItemPModel<T>(
    val title:String? = null,
    val list:List<T>? = null
)
