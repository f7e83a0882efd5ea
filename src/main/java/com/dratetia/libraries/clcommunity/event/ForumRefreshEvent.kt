package com.dratetia.libraries.clcommunity.event

/**
 * 车轮会页面刷新
 */
class ForumRefreshEvent
