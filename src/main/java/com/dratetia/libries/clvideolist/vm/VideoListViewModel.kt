/*
 * Drives a paged video list for one feature. load or next pushes a (type, from) pair into
 * dataTrigger, switchMap starts a repository load with the current pos cursor, and the map step
 * stores the returned cursor and feature info and stamps each video with featureId. Follow,
 * unfollow, delete and share use the same trigger pattern, each exposing a LiveData that updates
 * only while observed.
 */
package com.dratetia.libries.clvideolist.vm

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.Resource
import com.dratetia.libries.clvideolist.model.DeleteVideoResult
import com.dratetia.libries.clvideolist.model.FeatureInfo
import com.dratetia.libries.clvideolist.model.FollowUserResult
import com.dratetia.libries.clvideolist.model.VideoShareModel
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.source.VideoRepository

@Keep
class VideoListViewModel constructor(featureId: String?, tid: String?) : ViewModel() {

    private val source = VideoRepository()
    /**
     * Paging cursor sent with each load and replaced by the cursor of each successful response,
     * even a null one, so the next call continues after that page.
     */
    var pos: String? = null

    private val dataTrigger = MutableLiveData<Pair<String?, String?>>()
    private val refreshTrigger = MutableLiveData<Pair<String?, String?>>()
    /**
     * The loading state maps to Resource.loading() and success to the video list; any other state
     * becomes an error carrying the repository message.
     */
    val result = Transformations.map(Transformations.switchMap(dataTrigger) { (type, from) ->
        source.loadVideos(
                pos,
                featureId,
                tid,
                type,
                from
        )
    }) { b ->
        when (b.state) {
            LoadState.SUCCESS -> {
                pos = b.data?.pos
                val info = b.data?.info
                if (info != null) _info.value = info
                val data: List<VideoTopic>? = b.data?.data
                if (data != null && data.isNotEmpty()) {
                    // Tags each video with the feature it was loaded for; null or empty lists are
                    // passed on unchanged.
                    data.forEach { it.feature_id = featureId }
                }
                Resource.success(data)
            }
            LoadState.LOADING -> {
                Resource.loading()
            }
            else -> {
                Resource.error(b.message)
            }
        }
    }

    /**
     * Uses the same mapping as result but is driven by refreshTrigger, and it also moves the
     * shared pos cursor.
     */
    val refresh = Transformations.map(Transformations.switchMap(refreshTrigger) { (type, from) ->
        this.source.loadVideos(
                pos,
                featureId,
                tid,
                type,
                from
        )
    }) { b ->
        when (b.state) {
            LoadState.SUCCESS -> {
                pos = b.data?.pos
                val info = b.data?.info
                if (info != null) _info.value = info
                val data: List<VideoTopic>? = b.data?.data
                if (data != null && data.isNotEmpty()) {
                    data.forEach { it.feature_id = featureId }
                }
                Resource.success(data)
            }
            LoadState.LOADING -> {
                Resource.loading()
            }
            else -> {
                Resource.error(b.message)
            }
        }
    }

    /**
     * Declared after result and refresh, but their mapping code runs only once they are observed,
     * after construction has finished.
     */
    private val _info = MediatorLiveData<FeatureInfo>()

    private val followUserTrigger = MutableLiveData<String>()
    private val unfollowUserTrigger = MutableLiveData<String>()
    private val _followUserResult = MediatorLiveData<FollowUserResult>()

    val info: LiveData<FeatureInfo>
        get() = _info

    val followUserResult: LiveData<FollowUserResult>
        get() = _followUserResult

    init {
        // Follow and unfollow results share one output. Responses with null data are dropped, so
        // observers see only responses that carry a result.
        _followUserResult.addSource(
                Transformations.switchMap(followUserTrigger) { source.follow(it) }
        ) {
            val result = it.data
            if (result != null) {
                _followUserResult.value = result
            }
        }
        _followUserResult.addSource(
                Transformations.switchMap(unfollowUserTrigger) { source.unfollow(it) }
        ) {
            val result = it.data
            if (result != null) {
                _followUserResult.value = result
            }
        }
    }

    fun followUser(uid: String) {
        followUserTrigger.value = uid
    }

    fun unfollowUser(uid: String) {
        unfollowUserTrigger.value = uid
    }

    fun load(type: String?, from: String?) {
        this.dataTrigger.value = Pair(type, from)
    }

    /**
     * Does the same as load: which page arrives depends on the stored pos cursor, not on this
     * call.
     */
    fun next(type: String?, from: String?) {
        this.dataTrigger.value = Pair(type, from)
    }

    fun admireAction(tid: String, admire: Int) {
        // An admire value of 1 admires the video; any other value cancels the admire.
        when (admire) {
            1 -> {
                source.admire(tid)
            }
            else -> {
                source.cancelAdmire(tid)
            }
        }
    }

    private val deleteVideoTrigger = MutableLiveData<String>()
    val deleteVideoResult = Transformations.map(Transformations.switchMap(deleteVideoTrigger) { source.deleteVideo(it) }) {
        // Any non-success state, loading included, becomes a DeleteVideoResult holding false and
        // the repository message.
        if (it.state == LoadState.SUCCESS) {
            it.data
        } else {
            DeleteVideoResult("", false, it.message)
        }
    }

    fun deleteVideo(tid: String) {
        deleteVideoTrigger.value = tid
    }

    private val _doShare = MutableLiveData<VideoShareModel>()
    val doShare: LiveData<VideoShareModel>
        get() = _doShare

    fun doShare(videoTopic: VideoTopic, pos: String?, from: String?, onlyShare: Boolean?) {
        // A new model is built when the topic or onlyShare changes. Otherwise the old model is
        // re-emitted so observers fire again, even if only pos or from differ.
        if (_doShare.value?.videoTopic != videoTopic || _doShare.value?.onlyShare != onlyShare) {
            _doShare.value = VideoShareModel(videoTopic, pos, from, onlyShare)
        } else {
            _doShare.value = _doShare.value
        }
    }

}
