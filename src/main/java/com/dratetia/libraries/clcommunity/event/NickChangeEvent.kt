/*
 * Carries the new nickname; nickname just returns nick.
 */
package com.dratetia.libraries.clcommunity.event

/**
 * 当前用户修改了昵称
 */
class NickChangeEvent(val nick: String) {
    val nickname: String
        get() = nick
}
