package cn.branonex.baojia.model

/**
 * 用户搜索到的相关品牌列表
 */
data class EvCarSeriesGroupModel(
    val gorup_name: String?,//品牌首字母分组
    val group_list: List<EvCarSeriesModel>?//车系列表
)
