package com.dratetia.support.clchelunhelper.action

import android.content.Context
import cn.branonex.dratetia.ui.account.login.LoginChecker

/**
 * Runs an action that needs a signed-in user: at once when signed in, else after the login the
 * login page offers.
 */
object ClHelperActionLauncher {

    @JvmStatic
    fun launch(context: Context, action: () -> Unit): Boolean =
        LoginChecker.checkLogin(context) { action() }
}
