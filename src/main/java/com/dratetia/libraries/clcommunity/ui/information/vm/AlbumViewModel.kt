/*
 * Drives the paged topic list for a tag. loadTag resets state and requests the first page, which
 * tagObserver turns into topics. loadFeature then requests later pages with the pos cursor of the
 * previous page, and featureObserver emits them through nextData. Items are either raw
 * MainTopicModel objects or, when firstPage is false, feed items built by TopicItemMapper. The pos
 * field is shared state: loadTag clears it, the first tag page sets it, and each non-empty feature
 * page advances it.
 */
package com.dratetia.libraries.clcommunity.ui.information.vm

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.model.album.TopicPage
import com.dratetia.libraries.clcommunity.model.feature.FeatureModel2
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.information.adapter.TopicItemMapper
import com.dratetia.libraries.clcommunity.ui.information.repository.AlbumRepository
import cn.branonex.dratetia.model.forum.Pubish
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import java.util.ArrayList

/**
 * 咨询部分版块的ViewModel
 **/
class AlbumViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 帖子列表
     */
    private val topicList = MediatorLiveData<List<Any>>()

    /**
     * 发布对象
     */
    val pubish = MutableLiveData<Pubish>()

    /**
     * 专题内容
     */
    private val nextTopics = MediatorLiveData<List<Any>>()

    /**
     * 获取服务器端下次加载的Pos标识，用于上下拉加载
     * */
    private var pos: String? = null

    /**
     * 数据仓库
     * */
    private val repository = AlbumRepository()

    /**
     * 标签所包含的专题
     * */
    val tagInfo = Transformations.map(repository.tagTopics, TagInfoMapper)

    /**
     * 为true时直接展示原始帖子，否则转换成视图模型
     * */
    private var firstPage: Boolean = true

    /**
     * 待展示的条目
     * */
    private val items = ArrayList<Any>()

    /**
     * 模型转换器
     * */
    private val adapter = TopicItemMapper()

    val topics: LiveData<List<Any>>
        get() = topicList

    val nextData: LiveData<List<Any>>
        get() = nextTopics

    /**
     * 获取下一页内容前观察源帖子状态
     * */
    private val tagObserver = Observer<TopicPage> { page ->
        page?.apply {
            // A page is taken only while pos is still null and the page has topics. Once a cursor
            // is stored, later tag emissions are ignored.
            val finish = !(this@AlbumViewModel.pos == null && !topic.isNullOrEmpty())
            if (finish) {
                return@Observer
            }
            this@AlbumViewModel.pos = this.pos
            pubish.value = this.tagInfo.pubish
            if (firstPage) {
                items.addAll(topic)
            } else {
                items.addAll(buildItems(topic))
            }
            // The same items list is emitted each time, holding everything loaded since the last
            // loadTag.
            topicList.value = items
        }
    }

    /**
     * 获取下一页内容前后观察后面的数据
     * */
    private val featureObserver = Observer<TopicPage> { page ->
        pos?.let {
            val next = page?.takeIf { p -> !p.topic.isNullOrEmpty() }
            var data: List<Any>? = null
            if (next != null) {
                pos = next.pos
                data = if (firstPage) {
                    next.topic
                } else {
                    buildItems(next.topic)
                }
            }
            // A null or empty page posts null, and pos is left unchanged.
            nextTopics.value = data
        }
    }

    /**
     * 加载状态
     * */
    val tagState: LiveData<Resource>
        get() = repository.tagResult

    /**
     * 加载专题状态
     * */
    val featureState: LiveData<Resource>
        get() = repository.featureResult

    private fun buildItems(list: List<MainTopicModel>): List<Any> {
        val data = ArrayList<Any>()
        list.forEach {
            val video = it.video?.takeIf { v -> v.isNotEmpty() }
            if (video != null) {
                data.add(adapter.toVideoFeature(it))
                return@forEach
            }
            val imgs = it.imgs?.takeIf { v -> v.isNotEmpty() }
            if (imgs != null) {
                // Two or more pictures give the image style. Exactly one picture uses the video
                // style, which shows that picture as its preview.
                val add = if (imgs.size >= 2) {
                    adapter.toImageFeature(it)
                } else {
                    adapter.toVideoFeature(it)
                }
                data.add(add)
                return@forEach
            }
            val feature = adapter.toUserFeature(it)
            data.add(feature)
        }
        return data
    }

    /**
     * 根据标签加载帖子，并设置初次数据的标记
     * */
    fun loadTag(tagId: String, firstPage: Boolean) {
        // Adding the same source with the same observer again is accepted by MediatorLiveData, so
        // repeated calls don't stack observers.
        topicList.addSource(repository.tagTopics, tagObserver)
        items.clear()
        // Clearing pos lets tagObserver accept the next first page.
        pos = null
        this.firstPage = firstPage
        repository.loadTag(tagId)
    }

    fun loadFeature(featureId: String) {
        topicList.removeSource(repository.pendingTopics)
        nextTopics.addSource(repository.featureTopics, featureObserver)
        // The current pos asks the server for the page after the last one received.
        repository.loadFeature(featureId, pos)
    }

    /**
     * Exposes only the tag info of each page, and null when the page is null.
     */
    private object TagInfoMapper : Function<TopicPage, FeatureModel2?> {
        override fun apply(page: TopicPage?): FeatureModel2? {
            return page?.tagInfo
        }
    }
}
