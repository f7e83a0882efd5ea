/*
 * Wraps the video API in LiveData: list, follow, delete and series calls go through asResource,
 * which reports loading and then success or failure, while likes are sent without any result being
 * watched. Follow and delete map the response to a result built from the call's own arguments,
 * since the response's data is not read. Series loading drops the loading state and turns a
 * failure into a series holding only its error.
 */
package com.dratetia.libries.clvideolist.vm.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libries.clvideolist.api.VideoApi
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.Resource
import com.dratetia.libries.clvideolist.model.DeleteVideoResult
import com.dratetia.libries.clvideolist.model.FollowUserResult
import com.dratetia.libries.clvideolist.model.PageVideo
import com.dratetia.libries.clvideolist.model.VideoManualBase
import com.dratetia.support.cldata.DataFactory

/** The short videos' data: pages of videos, follows, likes, deletion and video series. */
class VideoRepository {

    private val api: VideoApi by lazy { DataFactory.create(VideoApi::class.java) }

    /**
     * The three list loaders send the same request: fetchVideos leaves tid and the feature type
     * null, loadVideos adds a tid, and loadFeatureVideos adds a feature type instead.
     */
    fun fetchVideos(pos: String?, featureId: String?, type: String?, from: String?): LiveData<Resource<PageVideo>> =
        api.getVideoList(pos, featureId, null, type, from, null).asResource()

    fun loadVideos(pos: String?, featureId: String?, tid: String?, type: String?, from: String?): LiveData<Resource<PageVideo>> =
        api.getVideoList(pos, featureId, tid, type, from, null).asResource()

    fun loadFeatureVideos(pos: String?, featureId: String?, featureType: String?, type: String?, from: String?): LiveData<Resource<PageVideo>> =
        api.getVideoList(pos, featureId, null, type, from, featureType).asResource()

    fun follow(uid: String): LiveData<Resource<FollowUserResult>> =
        Transformations.map(api.follow(uid).asResource()) { followResult(it, uid, "1") }

    fun unfollow(uid: String): LiveData<Resource<FollowUserResult>> =
        Transformations.map(api.unfollow(uid).asResource()) { followResult(it, uid, "0") }

    /**
     * A success carries the follow state this call asked for ("1" for follow, "0" for unfollow),
     * not anything read from the response.
     */
    private fun followResult(it: Resource<Any>, uid: String, followed: String): Resource<FollowUserResult> = when (it.state) {
        LoadState.SUCCESS -> Resource.success(FollowUserResult(uid, followed))
        LoadState.FAILED -> Resource.failure(it.message)
        else -> Resource.loading()
    }

    /**
     * Fire-and-forget: nothing reports whether the like reached the server.
     */
    fun admire(tid: String) = api.admire(tid).send()

    fun cancelAdmire(tid: String) = api.cancelAdmire(tid).send()

    fun deleteVideo(tid: String): LiveData<Resource<DeleteVideoResult>> =
        Transformations.map(api.deleteTopic(tid).asResource()) {
            when (it.state) {
                LoadState.SUCCESS -> Resource.success(DeleteVideoResult(tid, true, null))
                LoadState.FAILED -> Resource.failure(it.message)
                else -> Resource.loading()
            }
        }

    /** The series with this id; a failed load gives a series with only its error set. */
    fun loadManual(id: String, from: String?): LiveData<VideoManualBase> {
        val result = MediatorLiveData<VideoManualBase>()
        result.addSource(api.getVideoManual(id, from).asResource()) {
            // Loading is ignored, so the first value observers see is the final one.
            when (it.state) {
                // A success with no data still gives an empty series, so observers get a series
                // object rather than null.
                LoadState.SUCCESS -> result.value = it.data ?: VideoManualBase()
                LoadState.FAILED -> result.value = VideoManualBase().apply { error = it.message }
                else -> {}
            }
        }
        return result
    }
}
