package cn.branonex.dratetia.ui.main.search.adapter

/**
 * 话题-无图片
 */
class TopicTextItem
