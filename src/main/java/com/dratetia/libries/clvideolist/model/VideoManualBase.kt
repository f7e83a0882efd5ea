package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** A video series: its title, the chapter to open first (tagId) and its chapters; error when it failed to load. */
@Keep
class VideoManualBase {
    var title: String? = null
    var tagId: String? = null
    var list: List<VideoManual>? = null
    @Transient
    var error: String? = null
}
