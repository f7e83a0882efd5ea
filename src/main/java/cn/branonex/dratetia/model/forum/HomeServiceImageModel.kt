package cn.branonex.dratetia.model.forum

/**
 * @description 图片model
 */
data class HomeServiceImageModel(val user: HomeUserModel? = null) : HomeServiceInfoModel()
