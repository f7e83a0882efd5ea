package com.dratetia.libraries.cllive.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.cllive.model2.LiveApiResponse
import com.dratetia.libraries.cllive.model2.LiveRoomStatusModel
import com.dratetia.libraries.cllive.state.LoadState
import com.dratetia.libraries.cllive.ui.repository.LiveRoomRepository

class LiveViewModel : ViewModel() {
    private val repository = LiveRoomRepository()

    private val topicIdLiveData = MutableLiveData<String>()
    private val replyLiveData = MutableLiveData<Pair<Int, String>>()

    private val liveInfoData = MediatorLiveData<LiveRoomStatusModel>()
    private val replyResultData = MediatorLiveData<LiveApiResponse>()

    private val replyErrorData = MediatorLiveData<LoadState>()
    private val topicErrorData = MediatorLiveData<LoadState>()

    /**
     * 回复结果
     */
    val replyResult: LiveData<LiveApiResponse>
        get() = replyResultData

    /**
     * 回复错误信息
     */
    val replyError: LiveData<LoadState>
        get() = replyErrorData

    /**
     * 直播间信息错误信息
     */
    val topicError: LiveData<LoadState>
        get() = topicErrorData

    /**
     * 直播间信息
     */
    val liveInfo: LiveData<LiveRoomStatusModel>
        get() = liveInfoData

    /**
     * switchMap observes only the request for the latest topic id or reply, so results from
     * earlier requests are not forwarded.
     */
    init {
        liveInfoData.addSource(
                Transformations.switchMap(topicIdLiveData) { repository.fetchRoomInfo(it) }) {
            // State and data are forwarded separately, and each only when non-null.
            it?.state?.let { loadState ->
                topicErrorData.value = loadState
            }
            it?.data?.let { data ->
                liveInfoData.value = data
            }
        }
        replyResultData.addSource(
                Transformations.switchMap(replyLiveData) {
                    // The pair holds (itemId, id) but is passed to fetchItemInfo as (id, itemId).
                    repository.fetchItemInfo(it.second, it.first)
                }) {
            it?.state?.let { loadState ->
                replyErrorData.value = loadState
            }
            it?.data?.let { data ->
                replyResultData.value = data
            }
        }
    }

    fun loadLive(id: String) {
        topicIdLiveData.value = id
    }

    /**
     * Every call sets a new Pair and starts a new request, even with the same values; must run on
     * the main thread.
     */
    fun sendReply(itemId: Int, id: String) {
        replyLiveData.value = Pair(itemId, id)
    }
}
