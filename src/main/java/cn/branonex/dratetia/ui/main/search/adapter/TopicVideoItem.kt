package cn.branonex.dratetia.ui.main.search.adapter

/**
 * 话题带视频
 */
class TopicVideoItem
