package cn.branonex.baojia.model

/**
 * 常用车型
 */
data class CommonCarInfo(
    val car_name: String?,//汽车车型名称
    val series_id: String?,//子品牌id
    val car_id: String?,//车型id
    val inquiry_url: String?//行情跳转链接
)
