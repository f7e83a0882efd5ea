package com.dratetia.libraries.clcommunity.event

/**
 * 回复操作（加精等）成功，携带所在帖子与回复的id
 */
class ActionSuccessEvent(val tid: String, val pid: String)
