/*
 * Pairs optional user info with a sign state that defaults to zero.
 */
package cn.branonex.dratetia.ui.setting.viewmodel

import cn.branonex.dratetia.model.UserInfo

class UserInfoHolder(val userInfo: UserInfo? = null, val signState: Int = 0)
