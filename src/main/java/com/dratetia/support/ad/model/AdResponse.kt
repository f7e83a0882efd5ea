package com.dratetia.support.ad.model

/**
 * The ad server's answer with one [AdModel]: ret 0 on success.
 */
class AdResponse {
    var ret: Int = -1
    var msg: String? = null
    var data: AdModel? = null
}
