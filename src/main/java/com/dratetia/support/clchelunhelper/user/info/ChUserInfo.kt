package com.dratetia.support.clchelunhelper.user.info

/**
 * The author of a new reply, as the send service reports it in JSON.
 */
class ChUserInfo {
    var uid: String? = null
    var nick: String? = null
    var avatar: String? = null
    var sex: String? = null
    var level: Int = 0
}
