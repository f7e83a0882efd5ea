/*
 * Starts the info detail and atlas screens from any Context.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import com.dratetia.libraries.clforum.information.InformationAtlasActivity
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity

/**
 * 资讯与图集的入口
 */
object CommunityNavigator {

    @JvmStatic
    fun openInformation(context: Context, infoTid: String?, infoId: String?) {
        // start takes infoId before infoTid, the reverse of this method's parameter order.
        InfoDetailActivity.start(context, infoId, infoTid)
    }

    /** 话题的图集 */
    @JvmStatic
    fun openPhotoBrowser(context: Context, tid: String?) {
        InformationAtlasActivity.open(context, tid)
    }
}
