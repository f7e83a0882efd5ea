/*
 * Holds a car series' identity and its inquiry-price label and link, each of which may be null.
 */
package cn.branonex.baojia.model

data class VideoCarInfo(
    val title: String?,
    val series_id: String?,
    val series_name: String?,
    val inquiry_price_title: String?,
    val inquiry_price_url: String?
)
