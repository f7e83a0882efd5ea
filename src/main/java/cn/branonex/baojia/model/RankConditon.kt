package cn.branonex.baojia.model

/**
 * 榜单请求参数model
 */
data class RankConditon(
    val condition_info: ConditonInfo?,
    var condition_list: List<ConditionItem>?,
    @Transient var currentSelect: ConditionItem?,
    @Transient var extraConditon: ConditionItem?,
    @Transient var isShowExpand: Boolean=false,
    @Transient var isExpand: Boolean=false
)
