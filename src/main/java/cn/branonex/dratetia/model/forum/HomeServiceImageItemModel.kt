/*
 * Wrapper holding one nullable service image, null when absent.
 */
package cn.branonex.dratetia.model.forum

data class HomeServiceImageItemModel(
    val image:HomeServiceImageModel?=null
)
