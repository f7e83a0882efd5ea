package com.dratetia.libries.clvideolist.helper

import android.content.Context
import cn.branonex.dratetia.app.Analytics

/** The video lists' click and exposure events, each counting one occurrence of its label. */
object ClickReporter {

    /** The reporter itself, for callers that write ClickReporter.reporter.report(...). */
    @JvmStatic
    val reporter: ClickReporter
        get() = this

    @JvmStatic
    fun report(context: Context?, eventId: String, label: String?) {
        Analytics.onEvent(context, eventId, label ?: "")
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String, label: String?) = report(context, eventId, label)
}
