package com.dratetia.libraries.clinfo.stat

import android.content.Context
import cn.branonex.dratetia.app.Analytics

/**
 * 资讯统计: the information library's events, each counting one occurrence of its label, reported
 * through the app's Analytics.
 */
object EventTracker {

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?, label: String?) = Analytics.onEvent(context, eventId, label)

    @JvmStatic
    fun track(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)

    @JvmStatic
    fun trackEvent(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)
}
