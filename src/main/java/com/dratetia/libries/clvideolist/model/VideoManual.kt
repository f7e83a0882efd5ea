package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** One chapter of a video series: its tag and the videos under it. */
@Keep
class VideoManual {
    var tagId: String? = null
    var tagName: String? = null
    var list: List<VideoTopic>? = null
}
