package cn.branonex.dratetia.model.forum

/**
 * 运营图数据model
 */
data class OperationModel(val pic: String? = null, val link: String? = null)
