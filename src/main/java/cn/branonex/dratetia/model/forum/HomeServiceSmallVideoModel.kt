package cn.branonex.dratetia.model.forum

/**
 * @description 小视频model
 */
data class HomeServiceSmallVideoModel(val user: HomeUserModel? = null) : HomeServiceInfoModel()
