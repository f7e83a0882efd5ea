/*
 * Top-level recommendation data: a list of hot words plus a list of sectioned car lists.
 */
package cn.branonex.baojia.model

data class RecommendMainModel(
    val hot_words: List<HotWordModel>?,val section_lists: List<RecomTypeCarListModel>?,
)
