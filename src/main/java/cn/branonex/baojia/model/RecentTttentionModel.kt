/*
 * Immutable record pairing a series id with a url and info text, all of them nullable.
 */
package cn.branonex.baojia.model

data class RecentTttentionModel(
    val series_id: String?,
    val url: String?,
    val info: String?
)
