package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** The server's envelope for the video lists: code 1 is success (as on the rest of the community host), msg says why not, data the answer. */
@Keep
class JsonResult<T> {
    var code: Int = -1
    var msg: String? = null
    var data: T? = null

    fun isSuccess(): Boolean = code == 1
}
