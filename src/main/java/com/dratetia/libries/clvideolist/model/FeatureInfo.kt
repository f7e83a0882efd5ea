package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep

/** A video feature (a collection of short videos) and how it is shared. */
@Keep
class FeatureInfo {
    var id: String? = null
    var title: String? = null
    var feature_type: String? = null
    var share_url: String? = null
    var share_content: String? = null
    var share_title: String? = null
    var share_img: String? = null
}
