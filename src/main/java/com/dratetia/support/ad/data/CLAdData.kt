package com.dratetia.support.ad.data

import com.google.gson.annotations.SerializedName

/**
 * An ad served by the app's own ad server, as its JSON gives it.
 */
open class CLAdData : AdData() {
    @SerializedName("zone_id")
    var zoneId: String? = null

    @SerializedName("impression_url")
    var impressionUrls: List<String>? = null

    @SerializedName("click_url")
    var clickUrls: List<String>? = null
}
