package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** One floor of a video's comments: the head post id (ground), its reply ids in order and its number. */
@Keep
class JsonPostFloors {
    var ground: String? = null
    var list: List<String>? = null
    var num: Int? = null
}
