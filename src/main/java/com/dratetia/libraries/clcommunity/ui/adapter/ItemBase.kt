package com.dratetia.libraries.clcommunity.ui.adapter

/**
 * 列表中插入的条目
 */
open class ItemBase {

    /** 列表中的文字广告 */
    open class AdTextItem(var text: String? = null) : ItemBase() {
        /** The ad's slot id */
        val id: String
            get() = text ?: ""

        /** True only after the row's ad loaded; until then, or after a failure, the list treats the row as absent. */
        @JvmField
        var visible: Boolean = false

        var isLoaded: Boolean
            get() = visible
            set(value) {
                visible = value
            }

        var showAd: Boolean
            get() = isLoaded
            set(value) {
                isLoaded = value
            }

        val enabled: Boolean
            get() = isLoaded
    }
}
