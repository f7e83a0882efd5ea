package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** The server's share settings for a video topic: its link, texts, picture and the reader's favourite state. */
@Keep
class ShareConfigurationModel {
    var share_url: String? = null
    var title: String? = null
    var content: String? = null
    var img: String? = null
    var is_favorite: Int = 0
}
