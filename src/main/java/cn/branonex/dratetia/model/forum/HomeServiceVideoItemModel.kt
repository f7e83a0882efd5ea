package cn.branonex.dratetia.model.forum

/**
 * @description 视频model
 */
data class HomeServiceVideoItemModel(val video: HomeServiceVideoModel? = null)
