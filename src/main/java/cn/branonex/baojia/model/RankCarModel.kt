package cn.branonex.baojia.model

/**
 * 榜单车系model
 */
data class RankCarModel(
    val common: RankCommonModel?,
    val lists: List<RankCarInfo>?,
    val pos: String?,
)
