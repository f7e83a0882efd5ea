/*
 * Serves VideoTopic items to a staggered list by registering a StaggeredVideoProvider subclass.
 * After each normal bind, that subclass reports the row's adapter position and the topic's
 * reportKey (an empty string when null) to the optional exposure callback. The update methods
 * search the held list by tid or by user uid and change the items in place.
 */
package com.dratetia.libries.clvideolist.adapter

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.ExposureCallback
import com.dratetia.libries.clvideolist.model.VideoTopic

class StaggeredVideoAdapter(
    showUser: Boolean = true,
    private val reportCallback: ExposureCallback<String>? = null,
    click: ((Int, VideoTopic) -> Unit),
) : BaseMultiAdapter<VideoTopic>() {

    init {
        register(VideoTopic::class.java,
            object : StaggeredVideoProvider(click, showUser) {
                override fun bindViewHolder(holder: Holder, model: VideoTopic) {
                    super.bindViewHolder(holder, model)
                    reportCallback?.onExposure(holder.adapterPosition, model.reportKey ?: "")
                }
            })
    }

    fun getTopics(): List<VideoTopic>? {
        return all
    }

    fun updateAdmire(tid: String, admires: String, admirState: Int) {
        all?.forEachIndexed { index, item ->
            if (item.tid == tid) {
                item.admires = admires
                item.is_admire = admirState
                // Only the first topic with a matching tid is changed, because the return ends the
                // search there.
                notifyItemChanged(index, "admire")
                return
            }
        }
    }


    /**
     * 关注帖子更新
     */
    fun updateFollowing(uid: String, isFollow: String) {
        // Every topic by this user gets the new flag, but nothing is notified, so rows only show
        // it when they are next rebound.
        all?.forEachIndexed { index, item ->
            if (item.user?.uid == uid) {
                item.user?.is_following = isFollow
            }
        }
    }

}
