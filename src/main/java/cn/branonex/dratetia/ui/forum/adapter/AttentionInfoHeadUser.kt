/*
 * Pairs a user info record with a time string for one list row.
 */
package cn.branonex.dratetia.ui.forum.adapter

import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo

data class AttentionInfoHeadUser(
    val user: ClInfoUserInfo,
    val time: String
)
