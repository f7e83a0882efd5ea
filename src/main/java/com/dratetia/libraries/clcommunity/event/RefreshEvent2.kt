package com.dratetia.libraries.clcommunity.event

/**
 * 列表需要重新加载
 */
class RefreshEvent2(val data: Any? = null)
