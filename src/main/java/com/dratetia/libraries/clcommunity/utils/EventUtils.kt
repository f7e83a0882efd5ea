/*
 * Forwards an event id and label to Analytics.onEvent unchanged, nulls included, just as
 * CommunityUtils.trackEvent does.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import cn.branonex.dratetia.app.Analytics

/**
 * 统计事件
 */
object EventUtils {

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?, label: String?) {
        Analytics.onEvent(context, eventId, label)
    }
}
