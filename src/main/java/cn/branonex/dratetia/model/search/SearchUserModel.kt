/*
 * A user search hit with avatar, nick, uid and identity.
 */
package cn.branonex.dratetia.model.search

import cn.branonex.dratetia.model.UserInfo
import com.google.gson.annotations.SerializedName

class SearchUserModel {
    var avatar: String? = null
    var nick: String? = null
    var uid: String? = null
    /**
     * Maps the JSON key user_identity onto the camel-case property.
     */
    @SerializedName("user_identity")
    var userIdentity: UserInfo.UserIdentity? = null
}
