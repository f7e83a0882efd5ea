package cn.branonex.baojia.model

/**
 * 新能源车筛选条件
 */
data class EvCarConditionModel(
    val top_tab: List<EvTopButtonModel>?, //顶部按钮列表
    val condition_list: List<RankConditon>?,//搜索条件
    var result_num:String?  //结果统计
)
