/*
 * Opens the info detail page, passing both the info id and the topic id straight to
 * InfoDetailActivity.start.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity

/**
 * 打开资讯详情
 */
object InformationUtils {

    @JvmStatic
    fun openInformationDetail(context: Context, infoId: String?, infoTid: String?) {
        InfoDetailActivity.start(context, infoId, infoTid)
    }
}
