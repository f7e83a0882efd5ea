/*
 * On tap, navigates through CourierManager to host "main", path "user", passing the user's uid in
 * a Bundle under "extra_uid".
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.os.Bundle
import android.view.View
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

// 进入个人主页
internal class OpenUserProfileListener(private val info: UserInfo) : View.OnClickListener {

    /**
     * The view's context is used for navigation. The uid is read at tap time from the info
     * captured when the listener was made.
     */
    override fun onClick(v: View) {
        val bundle = Bundle().apply {
            putString("extra_uid", info.uid)
        }
        CourierManager.getInstance().navigate(
            v.context, CourierRequest.Builder().apply {
                host("main")
                path("user")
                extras(bundle)
            }.build()
        )
    }
}
