/*
 * Immutable comment record with nick, id and comment text, each defaulting to empty.
 */
package com.dratetia.libraries.cllive.model2

data class LiveCommentModel(
    val nick: String = "",
    val id: String = "",
    val comment: String = ""
)
