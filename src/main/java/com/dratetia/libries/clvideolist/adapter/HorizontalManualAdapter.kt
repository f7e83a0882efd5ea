/*
 * Holds the video topics of one row, identified by index, and forwards each item click with that
 * index added before the position, report key and topic.
 */
package com.dratetia.libries.clvideolist.adapter

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.VideoTopic

class HorizontalManualAdapter(private val index: Int, private val click: (Int, Int, String, VideoTopic) -> Unit) : BaseMultiAdapter<VideoTopic>() {

    init {
        register(VideoTopic::class.java, VideoTopicAdapter { position, reportKey, videoTopic -> videoClick(position, reportKey, videoTopic) })
    }

    /**
     * Null is ignored and the current items are kept; unlike the other horizontal adapters, equal
     * lists are still passed on.
     */
    override fun replaceData(list: List<VideoTopic>?) {
        if (list != null) {
            super.replaceData(list)
        }
    }

    private fun videoClick(position: Int, reportKey: String, videoTopic: VideoTopic) {
        click(index, position, reportKey, videoTopic)
    }

}
