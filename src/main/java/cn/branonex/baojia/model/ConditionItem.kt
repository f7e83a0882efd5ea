package cn.branonex.baojia.model

/**
 * 筛选条件
 */
data class ConditionItem(
    var name: String?,//筛选项字段名
    var value: String?,//筛选项值
    val lists: List<ConditionItem>?,//子筛选项列表
    var isChecked: Boolean = false,//默认不选中
    var isPreChecked: Boolean = false,
    @Transient var extraName: String?,
)
