/*
 * Defers the reply action until LoginChecker accepts the login, handing it this listener's view
 * and context.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.view.View
import cn.branonex.dratetia.ui.account.login.LoginChecker

internal class ReplyClickListener(internal val view: ReplyBottomView, internal val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        LoginChecker.checkLogin(context, ReplyLoginAction(this))
    }
}
