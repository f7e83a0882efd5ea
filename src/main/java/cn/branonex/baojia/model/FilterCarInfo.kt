/*
 * One car series entry with price, score, ranking, sales and URLs, kept as strings; every field is
 * nullable except result.
 */
package cn.branonex.baojia.model

/**
 * Tags reuse CarTypeSubModel.SubCarTag, while newTags holds plain strings.
 */
data class FilterCarInfo(

    val series_id: String?,

    val series_name: String?,

    val series_thumbnail: String?,

    val grade_url: String?,

    val score: String?,

    val guidance_price: String?,

    val price_reduction: String?,

    val ranking: String?,

    val sales_nums: String?,

    val jump_url: String?,

    val inquiry_url: String?,

    val result: String,

    val tags:List<CarTypeSubModel.SubCarTag>?,

    val newTags: List<String>?

)
