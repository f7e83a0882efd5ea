/*
 * Shows a list of UserInfo entries, with UserInfo as the only registered type and
 * AwardUserProvider drawing each one.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.ui.activity.adapter.provider.AwardUserProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class ActivityUserAdapter : BaseMultiAdapter<UserInfo>() {

    init {
        register(UserInfo::class.java, AwardUserProvider())
    }
}
