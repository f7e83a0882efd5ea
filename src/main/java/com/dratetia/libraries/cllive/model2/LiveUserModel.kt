/*
 * Open base class holding user id, nick and avatar, each defaulting to empty.
 */
package com.dratetia.libraries.cllive.model2

open class LiveUserModel(
    val uid: String = "",
    val nick: String = "",
    val avatar: String = "",
)
