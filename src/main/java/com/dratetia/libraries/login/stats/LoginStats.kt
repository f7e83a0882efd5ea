package com.dratetia.libraries.login.stats

import android.content.Context

import cn.branonex.dratetia.app.Analytics

/** The login screens' events, counted under the event id with the screen's label. */
object LoginStats {

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?, label: String?) {
        Analytics.onEvent(context, eventId, label)
    }
}
