package cn.branonex.dratetia.ui.main.search.adapter

/**
 * 话题带图片
 */
class TopicImgItem
