/*
 * Reads ad settings from ConfigManager, turning missing or empty strings into null, and builds an
 * ad's source label.
 */
package com.dratetia.libraries.clcommunity.config

import com.dratetia.support.ad.data.AdData
import com.dratetia.support.config.ConfigManager

/**
 * 社区页面用到的在线配置
 */
object AppConfig {

    /** 首页推荐轮播的广告位，依次轮换 */
    @JvmField
    val adTurnSizes: IntArray = intArrayOf(0, 1, 2)

    /** 话题详情中回复区的广告位 id，未配置时为 null */
    @JvmStatic
    fun getReplyId(): String? = ConfigManager.getInstance().getString("clcom_reply_ad_id")?.takeIf { it.isNotEmpty() }

    /** 插在列表中的文字广告，未配置时为 null */
    @JvmStatic
    fun getAdText(): String? = ConfigManager.getInstance().getString("clcom_ad_text")?.takeIf { it.isNotEmpty() }

    /** 广告的来源标注：有名字时为 "名字 广告"，否则为 "广告" */
    @JvmStatic
    fun getSourceText(data: AdData): String {
        val name = data.name
        // A null or empty name gives the bare label; a name X gives "X 广告".
        return if (name.isNullOrEmpty()) "广告" else "$name 广告"
    }
}
