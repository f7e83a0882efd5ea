package com.dratetia.support.clchelunhelper.data.user

import com.dratetia.support.clchelunhelper.model.identity.IdentityModel

/**
 * The author shown in a reply head: id, nick, avatar, VIP state ("1" is VIP) and identity labels.
 */
open class CommonBinder {
    var uid: String? = null
    var nick: String? = null
    var avatar: String? = null
    var vip: String? = null
    var vipLogo: String? = null
    var label_identity: List<IdentityModel.IdentityItem>? = null
}
