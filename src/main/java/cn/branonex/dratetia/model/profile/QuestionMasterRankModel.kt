/*
 * Holds a titled list of rank users and a read-only link.
 */
package cn.branonex.dratetia.model.profile

data class QuestionMasterRankModel(
    var users: List<QuestionMasterRankItemModel>? = null,
    var title: String? = null,
    val link: String? = null
)
