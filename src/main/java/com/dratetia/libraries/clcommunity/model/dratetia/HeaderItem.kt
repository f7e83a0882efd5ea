package com.dratetia.libraries.clcommunity.model.dratetia

/**
 * 回复区的标题行
 */
class HeaderItem(val title: String, val subTitle: String, val type: Any?)
