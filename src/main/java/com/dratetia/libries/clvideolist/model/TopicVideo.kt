package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/**
 * One video of a topic: the file's url, its cover (may be empty: callers then take the url with
 * ".mp4" turned into ".jpg"), its length in seconds and its size.
 */
@Keep
open class TopicVideo {
    var url: String? = null
    var cover: String? = null
    var duration: Long = 0
    var width: Int = 0
    var height: Int = 0
}
