/*
 * Describes one car series: its id and name, white cover image, minimum and maximum price kept as
 * strings, sale status, and its VR entries, none of them nullable.
 */
package cn.branonex.baojia.model

data class VrCarSeriesModel(
    val series_id: String,
    val series_name: String,
    val White_cover_image: String,
    val min_price: String,
    val max_price: String,
    val sale_status: String,
    val vr_info: List<VrInfoModel>
)
