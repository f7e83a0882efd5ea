package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** One page of a video feature: its videos, the feature's info and the cursor of the next page. */
@Keep
class PageVideo {
    var data: List<VideoTopic>? = null
    var info: FeatureInfo? = null
    var pos: String? = null
}
