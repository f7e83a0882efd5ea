package cn.branonex.baojia.model

/**
 * 新车上市车型列表模型
 */
data class CarIntoMarketListsModel(
    val group_name: String?,
    val list: List<CarIntoMarketModel>?
)
