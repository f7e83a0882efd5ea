package com.dratetia.support.ad.gdt.data

import com.dratetia.support.ad.data.CLAdData
import com.google.gson.annotations.SerializedName
import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * An ad slot the ad server hands to the GDT SDK: the advertiser shown beside it and its button
 * text, and the SDK's native ad once the SDK gives one (the stand-in SDK gives none, so the
 * server's own picture and text are shown).
 */
class GDTAdData : CLAdData() {
    @SerializedName("advertiser")
    var advertiserName: String? = null

    @SerializedName("action_text")
    var actionText: String? = null

    @Transient
    var nativeAd: NativeUnifiedADData? = null
}
