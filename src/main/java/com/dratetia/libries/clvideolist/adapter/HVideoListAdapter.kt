/*
 * Feeds a horizontal multi-type list: video topics bind through HVideoProvider, which gets every
 * constructor argument, and MoreModel items bind through VideoMoreProvider.
 */
package com.dratetia.libries.clvideolist.adapter

import android.content.Context

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.MoreModel
import com.dratetia.libries.clvideolist.model.VideoTopic

class HVideoListAdapter(
    ctx: Context,
    type: String?,
    from: String?,
    list: List<VideoTopic>?,
    pos: String?
) :
    BaseMultiAdapter<Any>() {

    init {
        register(VideoTopic::class.java, HVideoProvider(ctx, type, from, list, pos))
        register(MoreModel::class.java, VideoMoreProvider(ctx, type, from))
    }

    /**
     * Null is always passed on, but a list equal to the current data is skipped, so repeating the
     * same items does not rebind.
     */
    override fun replaceData(list: List<Any>?) {
        if (list == null || list != data) {
            super.replaceData(list)
        }
    }
}
