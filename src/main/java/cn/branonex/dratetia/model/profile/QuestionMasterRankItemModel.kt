/*
 * Ranking entry with a user id, nickname, auth value and avatar.
 */
package cn.branonex.dratetia.model.profile

data class QuestionMasterRankItemModel (
        var uid: String? = null,
        var nick: String? = null,
        var auth: Int = 0,
        var avatar: String? = null
)
