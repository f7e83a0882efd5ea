package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The server's share settings for a video topic: its link, texts, picture and the reader's favourite state. */
@Keep
class ShareConfigurationModel {
    @SerializedName("url") var share_url: String? = null
    var title: String? = null
    var content: String? = null
    @SerializedName("imageUrl") var img: String? = null
    var is_favorite: Int = 0
}
