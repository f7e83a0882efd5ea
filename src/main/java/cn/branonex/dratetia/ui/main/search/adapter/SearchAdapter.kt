/*
 * Shows mixed search results in one list by registering each model class with its own provider.
 * SearchTopicModel items are not registered directly: onFlattenClass maps each one to one of three
 * marker classes, so topics with video, images or plain text get different rows. setKeyword passes
 * the current query to every BaseSearchProvider so that result rows can highlight it.
 */
package cn.branonex.dratetia.ui.main.search.adapter

import cn.branonex.dratetia.model.search.BaseSearchModel
import cn.branonex.dratetia.model.search.SearchForum
import cn.branonex.dratetia.model.search.SearchTagModel
import cn.branonex.dratetia.model.search.SearchTopicModel
import cn.branonex.dratetia.model.search.SearchUserModel
import cn.branonex.dratetia.ui.main.search.adapter.provider.BaseSearchProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchBottomProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchForumProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchHeadProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchTagProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchTopicImgProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchTopicTextProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchTopicVideoProvider
import cn.branonex.dratetia.ui.main.search.adapter.provider.SearchUserProvider
import cn.branonex.dratetia.ui.main.search.vm.SearchKeyword
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

/**
 * 搜索页面适配器
 */
class SearchAdapter : BaseMultiAdapter<Any>() {

    /**
     * Holds the last value passed to setKeyword; the providers keep their own copies, which are
     * set in the same call.
     */
    private var keyword: String? = null

    init {
        // 显示搜索头
        register(BaseSearchModel::class.java, SearchHeadProvider())
        register(SearchForum::class.java, SearchForumProvider())
        // 显示搜索更多
        register(SearchKeyword::class.java, SearchBottomProvider())
        register(SearchUserModel::class.java, SearchUserProvider())
        register(SearchTagModel::class.java, SearchTagProvider())
        // The three Topic*Item classes carry no data and are reached only through the class that
        // onFlattenClass returns.
        register(TopicTextItem::class.java, SearchTopicTextProvider())
        register(TopicImgItem::class.java, SearchTopicImgProvider())
        register(TopicVideoItem::class.java, SearchTopicVideoProvider())
    }

    /**
     * Every BaseSearchProvider gets the same keyword for highlighting, so all result rows
     * highlight the current search.
     */
    fun setKeyword(keyword: String?) {
        // Providers that are not BaseSearchProvider, such as the head and bottom providers, are
        // skipped and never see the keyword.
        providers.filterIsInstance<BaseSearchProvider<*, *>>()
                .forEach { it.keyword = keyword }
        this.keyword = keyword
    }


    override fun onFlattenClass(item: Any): Class<*> {
        // Video is checked first, so a topic with both non-empty video and non-empty imgs shows as
        // a video row. A topic whose video and imgs are both null or empty shows as a text row.
        if (item is SearchTopicModel) {
            val videos = item.video
            if (!videos.isNullOrEmpty()) {
                return TopicVideoItem::class.java
            }

            val imgs = item.imgs
            if (imgs.isNullOrEmpty()) {
                return TopicTextItem::class.java
            }

            return TopicImgItem::class.java
        }

        // Every item that is not a topic maps to its own class in the usual way.
        return super.onFlattenClass(item)
    }
}
