package com.dratetia.libraries.clcommunity.event

/**
 * 加入/退出车轮会
 */
class JoinStateEvent(val joined: Boolean)
