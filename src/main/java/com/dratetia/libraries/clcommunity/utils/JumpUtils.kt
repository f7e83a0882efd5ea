/*
 * Opens a topic through InfoDetailActivity.start, with the same argument order as
 * InformationUtils.openInformationDetail.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity

/**
 * 由资讯详情页展示的话题
 */
object JumpUtils {

    /** 在资讯详情页打开话题 */
    @JvmStatic
    fun openTopic(context: Context, infoId: String?, tid: String?) {
        InfoDetailActivity.start(context, infoId, tid)
    }
}
