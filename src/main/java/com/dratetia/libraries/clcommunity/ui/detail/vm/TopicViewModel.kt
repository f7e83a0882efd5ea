/*
 * Turns request triggers into observable results for a topic detail screen. Each public call such
 * as `loading`, `loadTopic`, `loadAd`, `likeTopic` or `loadComments` only sets a private trigger
 * `LiveData`. `switchMap` then asks `ManagerRepository` for a new source, and mediators copy the
 * useful parts of its results into the public streams. Both topic loads write the same topic
 * stream but report their load state to separate status streams. Each topic that arrives also sets
 * `_list` with its tid, which starts the item-list request. Sources are only observed while
 * something observes the public streams.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.config.AppConfig
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.NetworkState
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.TopicAdModel
import com.dratetia.libraries.clcommunity.model.detail.TopicDetailModel
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyIdItem
import com.dratetia.libraries.clcommunity.ui.detail.data.ManagerRepository
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class TopicViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Written by both detail loads and by `updateTopic`, so whichever of them sets it last is what
     * observers see.
     */
    private val _topic = MediatorLiveData<ForumTopicWrapper>()
    /**
     * Fed only by the `loading` path, while `_loadStatus2` is fed only by `TopicUserObserver` on
     * the `loadTopic` path.
     */
    private val _loadStatus = MediatorLiveData<LoadState>()
    private val _loadStatus2 = MediatorLiveData<LoadState>()
    private val _topicAd = MediatorLiveData<TopicAdModel>()
    private val _refreshId = MediatorLiveData<Unit>()
    private val _follow = MediatorLiveData<Boolean>()
    private val _likeTopic = MediatorLiveData<ApiResponse>()

    private val repository = ManagerRepository()
    /**
     * Trigger for `getTopicDetail`. When a new pair is set, `switchMap` stops observing the
     * previous request's source.
     */
    private val _loading: MutableLiveData<Pair<String, String?>> = MutableLiveData()
    private val _loadTopic: MutableLiveData<String> = MutableLiveData()
    private val _loadAd: MutableLiveData<String> = MutableLiveData()
    private val _refresh: MutableLiveData<Unit> = MutableLiveData()
    private val _follow2: MutableLiveData<Boolean> = MutableLiveData()
    private val _likeTopic2: MutableLiveData<Pair<String, Int>> = MutableLiveData()
    /**
     * Holds the tid whose items should be fetched. It is set only after a topic has been
     * published.
     */
    private val _list: MutableLiveData<String> = MutableLiveData()
    private val _loadComments: MutableLiveData<Pair<String, Int>> = MutableLiveData()

    val topic: LiveData<ForumTopicWrapper>
        get() = _topic

    val loadStatus: LiveData<LoadState>
        get() = _loadStatus

    val loadStatus2: LiveData<LoadState>
        get() = _loadStatus2

    val topicAd: LiveData<TopicAdModel>
        get() = _topicAd

    val refreshId: LiveData<Unit>
        get() = _refreshId

    val follow: LiveData<Boolean>
        get() = _follow

    val likeTopic: LiveData<ApiResponse>
        get() = _likeTopic

    val comments: LiveData<Resource2<Any>>

    val list: LiveData<Resource2<List<Any>>>

    init {
        // Any non-null state is forwarded. A wrapper is built only when the nested
        // `data.data.topic` exists, while `user`, `ex_info` and `forum` may each be null.
        _topic.addSource(Transformations.switchMap(_loading) { input: Pair<String, String?> -> repository.getTopicDetail(input.first, input.second) }) { r: Resource<TopicDetailModel?>? ->
            if (r?.state != null) {
                _loadStatus.value = r.state
            }
            if (r?.data != null) {
                r.data?.data?.topic?.let {
                    _topic.value = ForumTopicWrapper(it, r.data?.data?.user, r.data?.data?.ex_info, r.data?.data?.forum)
                    // `_topic` is set first, so the list mapping below reads this topic's type
                    // when it checks `isPkType`.
                    _list.value = it.tid
                }
            }
        }

        // Same target as the `loading` path, but routed through `TopicUserObserver`, which writes
        // `_loadStatus2` instead of `_loadStatus`.
        _topic.addSource(Transformations.switchMap(_loadTopic) { input: String -> repository.getTopic(input) }, TopicUserObserver())

        // Items are only kept once the request has finished; topics that are not of PK type get a ReplyIdItem appended
        list = Transformations.map(Transformations.switchMap(_list) { input: String? ->
            input?.let { repository.getTopicItems(it) }
        }) { r ->
            val data: List<Any>? = r?.data
            // Status and message are always copied. Data stays null while the request is in
            // neither the `FAILED` nor the `SUCCESS` state.
            val next = Resource2.empty<List<Any>>()
            var data2: MutableList<Any>? = null
            if (r?.status != NetworkState.Status.FAILED && r?.status != NetworkState.Status.SUCCESS) {
                data2 = null
            } else {
                // For example, `SUCCESS` with 3 items, a stored reply id and a non-PK type yields
                // 4 items ending in a `ReplyIdItem`. `FAILED` with null data yields just the
                // `ReplyIdItem`.
                val newData = ArrayList<Any>()
                if (data != null && data.isNotEmpty()) {
                    newData.addAll(data)
                }
                val id = AppConfig.getReplyId()
                // With no topic loaded yet, the type falls back to 0 before the PK check.
                if (id != null && !ForumTopicModel.isPkType(_topic.value?.model?.type ?: 0)) {
                    newData.add(ReplyIdItem(id))
                }
                data2 = newData
            }
            next.data = data2
            next.status = r.status
            next.message = r.message
            next
        }
        // Passes the repository result through unchanged. Each new tid/page pair switches to a
        // fresh `getComments` source.
        comments = Transformations.switchMap(_loadComments) { input: Pair<String, Int> -> repository.getComments(input.first, input.second) }

        // Results without data are ignored, so the last ad received stays visible.
        _topicAd.addSource(Transformations.switchMap(_loadAd) { input: String -> repository.getTopicAd(input) }) { r: Resource2<TopicAdModel?>? ->
            if (r?.data != null) {
                _topicAd.value = r.data
            }
        }

        // Every `refresh()` call causes one emission on `refreshId`.
        _refreshId.addSource(_refresh) { _refreshId.value = null }

        // Relays each value from `follow()`, including repeats of the same value.
        _follow.addSource(_follow2) { _follow.value = it }

        // Only responses that carry data reach `likeTopic`. Others leave the previous response in
        // place.
        _likeTopic.addSource(Transformations.switchMap(_likeTopic2) { input: Pair<String, Int> -> repository.likeTopic(input.first, input.second) }) { t: Resource2<ApiResponse?>? ->
            if (t?.data != null) {
                _likeTopic.value = t.data
            }
        }
    }

    /**
     * Changed only through `setEnabled`, which must run on the main thread because it uses
     * `setValue`.
     */
    private val _enabled = MutableLiveData<Boolean>()

    /** 单帖页用的名字 */
    val topicWrapper: LiveData<ForumTopicWrapper>
        get() = topic
    /**
     * Aliases returning the same stream as `topic`.
     */
    val topicData: LiveData<ForumTopicWrapper>
        get() = topic

    /**
     * These observe functions expose the same streams as the properties above, under other names.
     */
    fun observeTopic(): LiveData<ForumTopicWrapper> = topic
    fun observePrimaryStatus(): LiveData<LoadState> = loadStatus
    fun observeStatusMessage(): LiveData<LoadState> = loadStatus2
    fun observeAdData(): LiveData<TopicAdModel> = topicAd
    fun observeCommentResult(): LiveData<Resource2<Any>> = comments
    fun observeListResult(): LiveData<Resource2<List<Any>>> = list
    fun observeRefresh(): LiveData<Unit> = refreshId

    /** true 时显示普通标题栏，false 时显示带作者的标题栏 */
    fun observeEnabled(): LiveData<Boolean> = _enabled

    fun setEnabled(enabled: Boolean) {
        _enabled.value = enabled
    }

    /** 收藏：first 为 tid，second 为当前是否已收藏，结果发到 [observeLikeResult] */
    fun toggleLike(like: Pair<String, Int>) = likeTopic(like)
    fun observeLikeResult(): LiveData<ApiResponse> = likeTopic

    /** 首次加载，状态发到 [observePrimaryStatus] */
    fun loadTopic(tid: String, pushFrom: String?) = loading(tid, pushFrom)

    /** 下拉刷新，状态发到 [observeStatusMessage] */
    fun loadList(tid: String) = loadTopic(tid)

    /**
     * Must be called on the main thread. Every call makes `switchMap` request `getTopicDetail`
     * again for this pair.
     */
    fun loading(tid: String, authorId: String?) {
        _loading.value = Pair(tid, authorId)
    }

    /**
     * Carries over `user`, `exInfo` and `forum` from the current wrapper, or null if none has
     * loaded. It does not set `_list`, so the item list is not refetched.
     */
    fun updateTopic(topic: ForumTopicModel) {
        _topic.value = ForumTopicWrapper(topic, _topic.value?.user, _topic.value?.exInfo, _topic.value?.forum)
    }

    /**
     * Starts the path handled by `TopicUserObserver`.
     */
    fun loadTopic(tid: String) {
        _loadTopic.value = tid
    }

    fun loadAd(tid: String) {
        _loadAd.value = tid
    }

    /**
     * Only the emission matters; the value itself is null.
     */
    fun refresh() {
        _refresh.value = null
    }

    fun follow(follow: Boolean) {
        _follow2.value = follow
    }

    /**
     * The pair is passed to `repository.likeTopic` as its two arguments, and the result appears on
     * `likeTopic`.
     */
    fun likeTopic(like: Pair<String, Int>) {
        _likeTopic2.value = like
    }

    /**
     * Each page number triggers a new request, and the previous page's source is dropped by
     * `switchMap`.
     */
    fun loadComments(tid: String, currentPage: Int) {
        _loadComments.value = Pair(tid, currentPage)
    }

    /**
     * Declared as an inner class so it can write the view model's private mediators.
     */
    private inner class TopicUserObserver : Observer<Resource<TopicDetailModel?>?> {

        /**
         * Any non-null state goes to `_loadStatus2`. The topic and user are passed to
         * `CommunityUtils.safeLet`, whose block builds the wrapper and then sets `_list` in the
         * same order as the `loading` path.
         */
        override fun onChanged(r: Resource<TopicDetailModel?>?) {
            if (r?.state != null) {
                _loadStatus2.value = r.state
            }
            if (r?.data != null) {
                CommunityUtils.safeLet(r.data?.data?.topic, r.data?.data?.user) { t, u ->
                    _topic.value = ForumTopicWrapper(t, u, r.data?.data?.ex_info, r.data?.data?.forum)
                    _list.value = t.tid
                }
            }
        }

    }
}
