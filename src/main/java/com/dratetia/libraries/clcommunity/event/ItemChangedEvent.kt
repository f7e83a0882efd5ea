package com.dratetia.libraries.clcommunity.event

/**
 * 话题点赞状态变化
 *
 * @param admire 是否已赞（1已赞）
 * @param admires 点赞数
 */
class ItemChangedEvent(val tid: String, val admire: Int, val admires: String)
