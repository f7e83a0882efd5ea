/*
 * Series id, name, jump URL and event_param string, all nullable.
 */
package cn.branonex.baojia.model

data class HotWordModel(
    val series_id: String?,
    val series_name: String?,
    val jump_url: String?,
    val event_param: String?
)
