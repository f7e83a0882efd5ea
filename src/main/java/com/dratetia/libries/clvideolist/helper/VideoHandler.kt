/*
 * Wires the reusable short-video list into a MultiTypeAdapter, turns repository loads into
 * result-code pairs, and routes deep links to the list, player and manual screens. create or
 * createWithTitle stores type, from and reportKey in the object itself, and each later
 * getVideoList result builds its more-link with the reportKey from the most recent of those calls.
 * handleSchema uses none of that state and reads everything from the link.
 */
package com.dratetia.libries.clvideolist.helper

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libries.clvideolist.StaggeredVideoListActivity
import com.dratetia.libries.clvideolist.VideoListActivity
import com.dratetia.libries.clvideolist.VideoManualActivity
import com.dratetia.libries.clvideolist.adapter.VideoListProvider
import com.dratetia.libries.clvideolist.adapter.VideoListWithTitleProvider
import com.dratetia.libries.clvideolist.model.PageVideo
import com.dratetia.libries.clvideolist.model.VideoTopicList
import com.dratetia.libries.clvideolist.vm.source.VideoRepository

@Keep
object VideoHandler {

    private const val HOST_VIDEO = "shortvideo"
    private const val SERIES = "series"

    /**
     * Shared by every caller of this object; each create or createWithTitle call replaces it, and
     * VideoListMapper reads it when building the more-link.
     */
    private var reportKey: String? = null

    private var type: String? = null
    private var from: String? = null

    /**
     * Turns each Resource into a pair whose first value is 1 for success, -1 for failure and 0 for
     * LOADING or IGNORE.
     */
    private class VideoListMapper(private val feature_id: String, private val type: String, private val from: String) :
        Function<Resource<PageVideo>, Pair<Int, VideoTopicList?>> {
        override fun apply(resource: Resource<PageVideo>): Pair<Int, VideoTopicList?> {
            return when (resource.state) {
                LoadState.SUCCESS -> {
                    val data = resource.data?.data
                    // An empty or missing list still counts as done: SUCCESS with no videos gives
                    // (1, null), not a failure.
                    if (data.isNullOrEmpty()) {
                        Pair(1, null)
                    } else {
                        // Stamps the requested feature_id onto every item, changing the
                        // repository's item objects in place.
                        data.forEach {
                            it.feature_id = feature_id
                        }
                        val vtl = VideoTopicList()
                        vtl.list = data
                        vtl.id = resource.data?.info?.id
                        vtl.name = resource.data?.info?.title ?: "小视频"
                        // Builds a shortvideo/more link that handleSchema accepts; type and from
                        // here are the mapper's own values, while reportKey is the object's last
                        // stored one, and a missing id prints as null.
                        vtl.url =
                            "autopaiwz://shortvideo/more?topicId=${resource.data?.info?.id}&feature_type=${resource.data?.info?.feature_type}&type=$type&from=$from&reportKey=$reportKey"
                        vtl.pos = resource.data?.pos
                        Pair(1, vtl)
                    }
                }
                LoadState.FAILED -> {
                    Pair(-1, null)
                }
                else -> {
                    Pair(0, null)
                }
            }
        }
    }


    /**
     * 创建可复用的VideoList 组件
     * @param reportKey 版块内区分页面的唯一标志
     */
    fun create(
        adapter: MultiTypeAdapter,
        type: String?,
        from: String?,
        reportKey: String = ""
    ) {
        // Overwrites the object-wide values, so two lists set up with different arguments share
        // whatever the last call stored.
        this.type = type
        this.from = from
        this.reportKey = reportKey
        adapter.register(VideoTopicList::class.java, VideoListProvider(type, from))


    }

    /**
     * 创建可复用的VideoList 组件
     * @param reportKey 版块内区分页面的唯一标志
     */
    fun createWithTitle(
        adapter: MultiTypeAdapter,
        type: String?,
        from: String?,
        reportKey: String = ""
    ) {
        this.type = type
        this.from = from
        this.reportKey = reportKey
        adapter.register(VideoTopicList::class.java, VideoListWithTitleProvider(type, from))
    }

    fun enterStaggeredVideoListActivity(
        context: Context,
        feature_id: String,
        type: String?,
        from: String?,
        reportKey: String = "",
    ) {
        StaggeredVideoListActivity.launch(
            context, feature_id, type, from, reportKey = reportKey
        )
    }

    /**
     * Uses type "1" and from "2", the same as the defaults of the overload below.
     */
    fun getVideoList(feature_id: String): LiveData<Pair<Int, VideoTopicList?>> {
        return getVideoList(feature_id, "1", "2")
    }

    fun getVideoList(
        feature_id: String,
        type: String = "1",
        from: String = "2"
    ): LiveData<Pair<Int, VideoTopicList?>> {
        return Transformations.map(
            VideoRepository().fetchVideos(
                "0", feature_id, type, from
            ),
            VideoListMapper(feature_id, type, from)
        )
    }


    // Opens the page for shortvideo/play, shortvideo/more and series/video/open links
    fun handleSchema(context: Context, data: Uri): Boolean {
        val host = data.host
        val pathSegments = data.pathSegments

        var first: String? = null
        var last: String? = null
        // With no path segments first stays null, so no branch below matches and the method
        // returns false.
        if (!pathSegments.isNullOrEmpty()) {
            first = pathSegments[0]
            last = pathSegments[pathSegments.size - 1]
        }

        if (HOST_VIDEO == host) {
            if ("play" == first) {
                val topicId = data.getQueryParameter("topicId")
                val tid = data.getQueryParameter("tid")
                val featureType = data.getQueryParameter("feature_type")
                val from = data.getQueryParameter("from")
                var reportKey = data.getQueryParameter("reportKey")
                if (reportKey == null) {
                    reportKey = ""
                }
                val isPost = data.getQueryParameter("isPost")
                // pos defaults to 0 when absent or not an integer, e.g. pos=abc gives 0; a missing
                // reportKey becomes an empty string.
                VideoListActivity.start(
                    context, topicId, tid, pos = data.getQueryParameter("pos")?.toIntOrNull() ?: 0, type = null, from = from, reportKey = reportKey,
                    isPost = isPost
                )

                return true
            } else if ("more" == first) {
                val topicId = data.getQueryParameter("topicId")
                val type = data.getQueryParameter("type")
                val from = data.getQueryParameter("from")
                val featureType = data.getQueryParameter("feature_type")
                val reportKey = data.getQueryParameter("reportKey")

                // Without topicId nothing opens, yet the link is still reported as handled.
                if (topicId != null) {
                    StaggeredVideoListActivity.launch(
                        context, topicId, type, from, featureType, reportKey
                    )
                }
                return true
            }
        }
        // Reached only when the host is series and the first segment is video, so the path is
        // non-empty before the second segment is checked, e.g. series/video/open.
        if (SERIES == host && "video" == first && (pathSegments!!.size > 1 && "open" == pathSegments[1])) {
            val id = data.getQueryParameter("id")
            if (id != null) {
                val from = data.getQueryParameter("from")
                VideoManualActivity.start(context, id, from ?: "")
            }
            // True even when id is missing and no screen starts; only links matching none of the
            // branches return false.
            return true
        }
        return false
    }


}
