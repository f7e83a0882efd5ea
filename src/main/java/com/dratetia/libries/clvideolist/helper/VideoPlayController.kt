package com.dratetia.libries.clvideolist.helper

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libries.clvideolist.adapter.VideoProvider

/** Plays the page the pager settled on (and so pauses the others). */
object VideoPlayController {

    @JvmStatic
    fun play(holder: VideoProvider.VideoHolder?, adapter: MultiTypeAdapter) {
        if (holder == null) return
        VideoListHelper.attachHolder(holder, adapter)
    }
}
