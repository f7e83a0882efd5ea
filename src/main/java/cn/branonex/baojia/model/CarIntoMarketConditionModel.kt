package cn.branonex.baojia.model

/**
 * 新车上市左侧集合
 */
data class CarIntoMarketConditionModel(
    val value: String?,
    val subtitle: String?,
    val title: String?,
    @Transient
    var isChecked: Boolean = false
)
