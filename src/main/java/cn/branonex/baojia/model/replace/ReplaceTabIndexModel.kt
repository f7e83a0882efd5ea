/*
 * Holds old and new car summaries plus a url, each nullable.
 */
package cn.branonex.baojia.model.replace

data class ReplaceTabIndexModel(
    val old: ReplaceCarInfoModel?,
    val new: ReplaceCarInfoModel?,
    val url: String?
)
