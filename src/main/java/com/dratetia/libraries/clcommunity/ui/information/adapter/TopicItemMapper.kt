/*
 * Turns a MainTopicModel into one of three feed item types (image, text or video), each filled
 * with the same user, counts, link and content through bindCommonFields. The caller decides which
 * method fits a topic; for video items the mapper chooses whether the preview image comes from the
 * first video or from the first picture.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import com.dratetia.libraries.clcommunity.model.feature.BaseFeature
import com.dratetia.libraries.clcommunity.model.feature.CommonImgItem
import com.dratetia.libraries.clcommunity.model.feature.CommonTextItem
import com.dratetia.libraries.clcommunity.model.feature.VideoFeature
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

/**
 * 将帖子模型转化成视图模型
 * */
class TopicItemMapper {

    /**
     * 图片3图样式
     * */
    fun toImageFeature(topic: MainTopicModel): Any {
        // Only the first picture is kept, even when the topic has several.
        val feature = CommonImgItem()
        feature.user = topic.user
        bindCommonFields(topic, feature)
        CommunityUtils.ifNotEmpty(topic.imgs) {
            feature.img = it[0]
        }
        return feature
    }

    /**
     * 纯文本样式
     * */
    fun toUserFeature(topic: MainTopicModel): Any {
        val feature = CommonTextItem()
        feature.user = topic.user
        bindCommonFields(topic, feature)
        return feature
    }

    /**
     * 视频1图样式
     * */
    fun toVideoFeature(topic: MainTopicModel): Any {
        val feature = VideoFeature()
        bindCommonFields(topic, feature)
        feature.user = topic.user
        feature.classify = topic.classify
        topic.video?.let {
            if (it.isNotEmpty()) {
                val video = it[0]
                // Without a cover, the preview is guessed from the video URL. For example,
                // "a/b.mp4" becomes "a/b.jpg". A null url leaves img null.
                feature.img = if (video.cover.isNullOrEmpty()) video.url?.replace(".mp4", ".jpg") else video.cover
                feature.url = video.url
                // Returning here keeps the topic's pictures from overriding the video preview.
                return feature
            }
        }
        // Reached when there is no usable video. The item then shows the first picture and its url
        // stays unset.
        CommunityUtils.ifNotEmpty(topic.imgs) {
            feature.img = it[0]
        }
        return feature
    }

    private fun bindCommonFields(model: MainTopicModel, feature: BaseFeature) {
        feature.admireNum = model.admires
        // A missing comment count is shown as "0" rather than null.
        feature.commentNum = model.posts ?: "0"
        feature.link = model.src_url
        // 标题可用时作为内容，否则使用正文
        CommunityUtils.ifNotEmptyOrElse(model.title, {
            feature.content = it
        }, {
            // A null body falls back to an empty string, so content is never null.
            feature.content = model.content ?: ""
        })
    }
}
