/*
 * Routes a tap on a user's avatar or name: a non-blank headUrl is opened through
 * ClinfoUtils.openUrl, and without one a courier request for the "main" module's "user" page is
 * sent.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.os.Bundle
import android.view.View
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

internal class AvatarClickListener(private val user: ClInfoUserInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        val headUrl = user.headUrl
        if (!headUrl.isNullOrBlank()) {
            ClinfoUtils.openUrl(v.context, headUrl)
        } else {
            // The uid travels under the "extra_uid" key, so the target page reads it from there; a
            // null uid is still put and sent.
            val extras = Bundle()
            extras.putString("extra_uid", user.uid)

            val courier = CourierManager.getInstance()
            val builder = CourierRequest.Builder()
            builder.setModule("main")
            builder.setPage("user")
            builder.setExtras(extras)
            courier.navigate(v.context, builder.build())
        }
    }
}
