package com.dratetia.support.clchelunhelper.model.identity

/**
 * The identity badges of a user.
 */
class IdentityModel {
    var items: List<IdentityItem>? = null

    class IdentityItem {
        /** Badge image address; its size may be given in the address. */
        var pic: String? = null
        /** Where a tap on the badge leads. */
        var link: String? = null
        var name: String? = null
    }
}
