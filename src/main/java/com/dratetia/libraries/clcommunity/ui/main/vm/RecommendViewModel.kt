/*
 * Turns paged topic responses into flat list rows for the recommend feed. Each of the three public
 * streams starts a repository load when its signal is set and runs the result through one shared
 * mapper. All three read the same pos cursor for the request, and the mapper overwrites it from
 * each successful response. On a first page the mapper moves a banner to the end and inserts up to
 * two text ads, then places every topic's replies right after it.
 */
package com.dratetia.libraries.clcommunity.ui.main.vm

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.model.banner.MainTopNewBannerModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.response.TopicListResponse
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase
import com.dratetia.libraries.clcommunity.ui.main.viewmodel.ExerciseListViewModel
import com.dratetia.libraries.clcommunity.ui.main.push.ListUtils
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class RecommendViewModel : ViewModel() {
    private val repository = ExerciseListViewModel()
    /**
     * These signals carry no data: setting null is enough, because each setValue makes switchMap
     * start a new load.
     */
    private val loadSignal = MutableLiveData<Void>()
    private val refreshSignal = MutableLiveData<Void>()
    private val moreSignal = MutableLiveData<Void>()

    /** 把接口数据转换为列表项 */
    private val topicMapper = object : Function<Resource2<TopicListResponse>, Resource2<List<Any>>> {
        // Only SUCCESS maps data, so null filtering, ad placement, flattening and the cursor
        // update all run once per successful response.
        override fun apply(input: Resource2<TopicListResponse>): Resource2<List<Any>> {
            val output: Resource2<List<Any>> = if (input.status == Resource.Status.SUCCESS) {
                val topics = input.data?.data?.data
                val topicList = ArrayList<Any>()
                // 过滤空内容
                topics?.let { topics ->
                    ListUtils.toItems(topics)?.forEach {
                        if (it != null) {
                            topicList.add(it)
                        }
                    }
                }

                // 第一页才加入广告
                if (topicList.isNotEmpty() && (pos.isNullOrEmpty() || "0" == pos)) {
                    relocateAds(topicList)
                    CommunityUtils.getString(R.string.clcom_recommend_ad).trim().takeIf { it.isNotEmpty() }?.let {
                        // Inserts at min(size, 7): with 5 topics the ad is appended at index 5,
                        // and with 12 it lands at index 7. The video ad below uses 10 after this
                        // insert, so 12 topics become 13 rows and the video ad goes to index 10.
                        topicList.add(if (topicList.size < 7) topicList.size else 7, ItemBase.AdTextItem(it))
                    }
                    CommunityUtils.getString(R.string.clcom_recommend_video_ad).trim().takeIf { it.isNotEmpty() }?.let {
                        topicList.add(if (topicList.size < 10) topicList.size else 10, ItemBase.AdTextItem(it))
                    }
                }
                // 添加回复内容的扁平化
                val itemList = ArrayList<Any>()
                // Each MainTopicModel is followed by its replies, so topics [A(r1, r2), B] become
                // rows A, r1, r2, B.
                topicList.forEach {
                    itemList.add(it)
                    (it as? MainTopicModel)?.replys?.let { replys ->
                        if (replys.isNotEmpty()) {
                            itemList.addAll(replys)
                        }
                    }
                }
                // 刷新话题列表的pos标记
                pos = input.data?.data?.pos
                Resource2.ResourceFactory.success(itemList)
            } else {
                // 非成功状态，直接透传
                Resource2.ResourceFactory.empty<List<Any>>().apply {
                    this.status = input.status
                    this.message = input.message
                }
            }
            return output
        }
    }
    /**
     * Paging cursor shared by all three streams; it is null until the first success.
     */
    private var pos: String? = null

    /** 服务器请求的第一页数据 */
    val firstPageData: LiveData<Resource2<List<Any>>> = Transformations.map(Transformations.switchMap(loadSignal) { repository.loadExercises(pos) }, topicMapper)
    val refreshData: LiveData<Resource2<List<Any>>> = Transformations.map(Transformations.switchMap(refreshSignal) { repository.loadExercises(pos) }, topicMapper)
    val moreData: LiveData<Resource2<List<Any>>> = Transformations.map(Transformations.switchMap(moreSignal) { repository.loadExercises(pos) }, topicMapper)

    /**
     * setValue must be called on the main thread; each call starts a request with the current pos.
     */
    fun loadMore() {
        moreSignal.value = null
    }

    fun refresh() {
        refreshSignal.value = null
    }

    fun loadFirstPage() {
        loadSignal.value = null
    }

    //重新设置下广告位置，广告只放在最后
    private fun relocateAds(list: ArrayList<Any>) {
        // Picks the last banner-type item and moves it to the end only when it is not at index 0.
        // So [A, Banner, B] becomes [A, B, Banner], while a leading banner stays put; earlier
        // banners keep their place.
        var adIndex = -1
        list.forEachIndexed { index, t ->
            if (t is BannerAd || t is MainTopNewBannerModel) {
                adIndex = index
            }
        }
        if (adIndex > 0) {
            list.add(list.removeAt(adIndex))
        }
    }
}
