package com.dratetia.libraries.clcommunity.event

/**
 * 我的车轮会列表发生变化
 */
class MyForumChangedEvent
