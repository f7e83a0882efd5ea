package cn.branonex.baojia.model

/**
 * Desc:新能源车-车系model
 */
data class EvCarSeriesModel(
    val series_id: String?,
    val series_name: String?,
    val series_thumbnail: String?,
    val guidance_price: String?,
    val brand_name: String?,
    val jump_url: String?,
    val extend_parameter: EvExtraModel?
)
