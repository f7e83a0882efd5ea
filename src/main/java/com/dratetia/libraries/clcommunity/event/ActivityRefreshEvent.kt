package com.dratetia.libraries.clcommunity.event

/**
 * 活动列表需要重新加载
 */
class ActivityRefreshEvent
