/*
 * Opens a user's page when a view is tapped. A non-blank headUrl is opened through CommunityUtils;
 * otherwise a courier request to the main module's user path carries the uid.
 */
package com.dratetia.libries.clvideolist.widget

import android.os.Bundle
import android.view.View

import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

internal class UserClickListener(private val info: UserInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        val headUrl = info.headUrl
        // A null, empty or whitespace-only headUrl takes the uid route.
        if (!headUrl.isNullOrBlank()) {
            CommunityUtils.openUrl(v.context, headUrl)
        } else {
            CourierManager.getInstance().handleScheme2(v.context, CourierRequest.Builder().apply {
                setModule("main")
                setPath("user")
                setArguments(Bundle().apply {
                    putString("extra_uid", info.uid)
                })
            }.build())
        }
    }
}
