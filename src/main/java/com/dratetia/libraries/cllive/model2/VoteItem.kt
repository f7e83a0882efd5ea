/*
 * Holds one vote option; only oid and is_select can change after creation.
 */
package com.dratetia.libraries.cllive.model2

data class VoteItem(
    var oid: String = "",
    var is_select: Boolean = false,
    val vote_percentage: Double = 0.0,
    val vote_num: Int = 0,
    val content: String = ""
)
