package com.dratetia.libraries.clcommunity.ui.adapter

/**
 * 列表中插入的条目
 */
open class ItemBase {

    /** 列表中的文字广告 */
    open class AdTextItem(var text: String? = null) : ItemBase() {
        /** Off when the ad is hidden: the list then treats the row as absent. */
        var showAd: Boolean = true
    }
}
