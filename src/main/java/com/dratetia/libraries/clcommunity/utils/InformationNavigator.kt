/*
 * Opens the info detail page for a topic id, passing null as the first argument to
 * InfoDetailActivity.start.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity

/**
 * 打开资讯详情
 */
object InformationNavigator {

    @JvmStatic
    fun openInformation(context: Context, infoTid: String?) {
        InfoDetailActivity.start(context, null, infoTid)
    }
}
