/*
 * List adapter that maps three item types to their providers: banner entities, forum topics and
 * HeadSpaceModel items. The topic provider is kept in a field so that setFilter can pass a tag
 * name to it after construction.
 */
package cn.branonex.dratetia.ui.information.adapter

import cn.branonex.dratetia.model.forum.HeadSpaceModel
import cn.branonex.dratetia.model.information.JsonInformationBanner
import cn.branonex.dratetia.ui.information.banner.BannerProvider
import cn.branonex.dratetia.ui.information.banner.VideoTopicAdapter
import cn.branonex.dratetia.ui.main.provider.HeadSpaceItemBinder
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.support.cllistfragment.ListAdapter

class InformationAblumAdapter : ListAdapter() {

    private val topicProvider = VideoTopicAdapter()

    init {
        register(JsonInformationBanner.BannerEntity::class.java, BannerProvider())
        register(ForumTopicModel::class.java, topicProvider)
        register(HeadSpaceModel::class.java, HeadSpaceItemBinder())
    }

    /**
     * Passes the tag name, which may be null, to the topic provider only; the banner and
     * head-space providers are not affected.
     */
    fun setFilter(s: String?) {
        topicProvider.setTagName(s)
    }
}
