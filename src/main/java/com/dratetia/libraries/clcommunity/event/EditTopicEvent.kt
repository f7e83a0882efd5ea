package com.dratetia.libraries.clcommunity.event

/**
 * 话题类型被管理操作修改
 *
 * @param content 修改后的话题类型（字符串形式）
 * @param type 本次操作的类型码，负数表示清除对应的位
 */
class EditTopicEvent(val tid: String, val content: String, val type: Int)
