/*
 * Handles taps on the like button of a status row. It runs the login check and passes itself to
 * LikeCheckCallback, which reads the provider, holder and model fields exposed here as internal.
 */
package com.dratetia.libries.clvideolist.adapter

import android.view.View

import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.libries.clvideolist.model.PostStatusModel

internal class StatusClickListener(internal val provider: VideoPostStatusProvider,
                                   internal val holder: VideoPostStatusProvider.Holder,
                                   internal val model: PostStatusModel) : View.OnClickListener {

    override fun onClick(view: View) {
        LoginChecker.checkLogin(CommunityUtils.getContext(holder), LikeCheckCallback(this))
    }
}
