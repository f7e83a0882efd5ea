package com.dratetia.libries.clvideolist.model

/** A row of short videos in a feed: its topic id and name, the "more" link and the page cursor. */
class VideoTopicList {
    var id: String? = null
    var name: String? = null
    var url: String? = null
    var pos: String? = null
    var list: List<VideoTopic>? = null
}
