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

    /** The SDK's interaction type of the ad (GDT's 8: an apk download); -1 before one is known. */
    var interactionType: Int = -1

    @SerializedName("download_url")
    var downloadUrl: String? = null
}
