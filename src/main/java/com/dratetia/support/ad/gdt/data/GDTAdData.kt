package com.dratetia.support.ad.gdt.data

import com.dratetia.support.ad.data.AdData
import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * An ad of the outside ad network (GDT): the advertiser's avatar and name, the action button's
 * text, and the network's native ad when it handed one out (its stand-in hands out none).
 */
class GDTAdData : AdData() {
    var avatarUrl: String? = null
    var advertiserName: String? = null
    var actionText: String? = null
    var nativeAd: NativeUnifiedADData? = null
}
