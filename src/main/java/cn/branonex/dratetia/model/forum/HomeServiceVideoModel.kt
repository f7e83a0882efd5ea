package cn.branonex.dratetia.model.forum

/**
 * @description 视频model
 */
data class HomeServiceVideoModel(val user: HomeUserModel? = null) : HomeServiceInfoModel()
