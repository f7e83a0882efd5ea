package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** A product shown under a video: picture, title and the link of its page. */
@Keep
class Goods {
    var pic: String? = null
    var title: String? = null
    var link: String? = null
}
