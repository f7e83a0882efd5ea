/*
 * Once login is confirmed, toggles the like on the tapped status row using its provider, view
 * model and like view.
 */
package com.dratetia.libries.clvideolist.adapter

import cn.branonex.dratetia.ui.account.login.LoginChecker

internal class LikeCheckCallback(private val listener: StatusClickListener) : LoginChecker.LoginCallback {
    override fun onLoggedIn() {
        listener.provider.run {
            toggleAdmire(listener.model.admire, viewModel, listener.holder.admireView)
        }
    }
}
