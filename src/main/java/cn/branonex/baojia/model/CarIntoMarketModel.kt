/*
 * Car series entry whose properties keep the JSON key names as they are; every field is nullable.
 */
package cn.branonex.baojia.model

data class CarIntoMarketModel(
    val series_id: String?,
    val series_name: String?,
    val series_thumbnail: String?,
    val grade_url: String?,
    val score: String?,
    val guidance_price: String?,
    val ranking: String?,
    val sales_nums: String?,
    val jump_url: String?,
    val tags: List<NewCarTagInfo>?
)
