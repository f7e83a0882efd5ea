/*
 * Keeps tid and admires inside extras under fixed keys, so the properties read and write that
 * Bundle directly.
 */
package com.dratetia.libraries.clcommunity.event

import android.os.Bundle

/**
 * 资讯/话题的计数变化，值放在 extras 中
 */
class NewsEvent(var type: Int = 0, val extras: Bundle = Bundle()) {

    var tid: String?
        get() = extras.getString("reply_news_list_item_topicid")
        set(value) = extras.putString("reply_news_list_item_topicid", value)

    var admires: String?
        get() = extras.getString("reply_album_zan")
        set(value) = extras.putString("reply_album_zan", value)
}
