package com.dratetia.support.clchelunhelper.model.forum

/**
 * A topic's counters and the current user's state on it, as the detail screens bind them.
 */
open class TopicModel {
    var tid: String? = null
    var fid: String? = null
    var uid: String? = null
    var title: String? = null
    var content: String? = null
    /** Number of likes, as the server sends it. */
    var admires: String? = null
    /** Number of replies, as the server sends it. */
    var posts: String? = null
    /** 1 when the current user liked the topic. */
    var is_admire: Int = 0
    /** 1 when the current user keeps the topic among the favourites. */
    var is_favorited: Int = 0
    /** The topic's flag bits; 0x20 marks a locked topic that takes no replies. */
    var type: Int = 0
    var img: List<ImageModel>? = null
}
