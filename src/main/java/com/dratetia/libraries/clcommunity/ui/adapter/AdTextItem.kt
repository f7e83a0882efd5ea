package com.dratetia.libraries.clcommunity.ui.adapter

/**
 * 首页推荐列表中的文字广告
 */
class AdTextItem(text: String? = null) : ItemBase.AdTextItem(text)
