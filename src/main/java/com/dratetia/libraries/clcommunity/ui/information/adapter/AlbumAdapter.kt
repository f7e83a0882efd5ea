/*
 * Maps mixed feed items to view providers for a topic list. The init block registers eight item
 * classes with their providers. getItemClass then picks the registered class for each item, so
 * MainTopicModel rows are keyed by their media content rather than by their own class.
 * updateTopicStats changes the reply and like counts of one shown topic in place and redraws only
 * that row.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import android.text.TextUtils
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.feature.CommonImgItem
import com.dratetia.libraries.clcommunity.model.feature.CommonTextItem
import com.dratetia.libraries.clcommunity.model.feature.VideoFeature
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonImgProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTextProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonVideoProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

/**
 * 专辑topic适配器
 */
class AlbumAdapter : BaseMultiAdapter<Any>() {

    init {
        register(ClassifyLongVideoModel::class.java, LongVideoTopicProvider(null))
        register(ClassifyTextModel::class.java, TextTopicProvider(null))
        register(ClassifyMultiImgModel::class.java, MultiImgTopicProvider(null))
        register(ClassifyGifModel::class.java, GifTopicProvider(null))
        register(VoteTopicModel::class.java, VoteTopicProvider())

        register(CommonTextItem::class.java, CommonTextProvider())
        register(CommonImgItem::class.java, CommonImgProvider())
        register(VideoFeature::class.java, CommonVideoProvider())
    }

    override fun getItemClass(item: Any): Class<out Any> {
        // A non-empty list takes the class of its first element; when that element is null the
        // base lookup decides.
        if (item is List<*> && item.isNotEmpty()) {
            item[0]?.let {
                return it.javaClass
            }
            return super.getItemClass(item)
        } else if (item is VoteTopicModel) {
            return VoteTopicModel::class.java
        } else if (item is MainTopicModel) {
            // Video is checked before images. A topic with a non-empty video and three images is
            // keyed as ClassifyLongVideoModel, while one with no video and three images becomes
            // ClassifyMultiImgModel. No media at all gives ClassifyTextModel.
            if (item.video?.isNotEmpty() == true) {
                return ClassifyLongVideoModel::class.java
            } else if (item.imgs?.isNotEmpty() == true) {
                return if (item.imgs!!.size >= 2) ClassifyMultiImgModel::class.java else ClassifyLongVideoModel::class.java
            } else {
                return ClassifyTextModel::class.java
            }
        }
        return super.getItemClass(item)
    }

    /**
     * 更新广场topic的统计数据
     */
    fun updateTopicStats(model: ForumTopicModel?) {
        if (model == null) {
            return
        }
        // The loop variable shadows the data property, so this.data is used for the index. Tids
        // are compared with TextUtils.equals, which also matches two nulls. Only the first match
        // is updated before the scan stops, and no match changes nothing.
        for (data in data) {
            if (data is MainTopicModel) {
                if (TextUtils.equals(data.tid, model.tid)) {
                    data.admires = model.admires
                    data.posts = model.posts
                    notifyItemChanged(this.data.indexOf(data))
                    return
                }
            }
        }
    }


}
