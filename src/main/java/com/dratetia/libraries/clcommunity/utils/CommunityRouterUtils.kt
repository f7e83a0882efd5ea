/*
 * Starts the info detail and atlas screens from an Activity, passing the ids straight to each
 * screen's starter.
 */
package com.dratetia.libraries.clcommunity.utils

import android.app.Activity
import com.dratetia.libraries.clforum.information.InformationAtlasActivity
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity

/**
 * 链接（dratetia://info/topic/<tid>、dratetia://toutiao/list/<id> 等）打开的社区页面
 */
object CommunityRouterUtils {

    /** 资讯详情 */
    @JvmStatic
    fun jumpToTopicDetail(activity: Activity, tid: String?, infoId: String?) {
        // start takes infoId before tid, the reverse of this method's parameter order.
        InfoDetailActivity.start(activity, infoId, tid)
    }

    /** 头条列表中的一条：在资讯详情中打开 */
    @JvmStatic
    fun openHeadlineList(activity: Activity, infoTid: String) {
        // No info id: the screen gets only infoTid.
        InfoDetailActivity.start(activity, null, infoTid)
    }

    /** 话题的图集 */
    @JvmStatic
    fun openTopicPictures(activity: Activity, tid: String?) {
        InformationAtlasActivity.open(activity, tid)
    }
}
