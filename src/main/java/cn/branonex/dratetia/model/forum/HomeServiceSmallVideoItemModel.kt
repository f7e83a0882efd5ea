package cn.branonex.dratetia.model.forum

/**
 * @description 短视频model
 */
class HomeServiceSmallVideoItemModel(val smallVideo: HomeServiceSmallVideoModel? = null)
