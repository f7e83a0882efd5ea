package com.dratetia.support.ad.model

import com.dratetia.support.ad.data.CLAdData

/**
 * The ad server's answer to a slot request: ret 0 on success, and the ads of each requested slot
 * id (a slot with no ad is missing or empty).
 */
class AdListResponse {
    var ret: Int = -1
    var msg: String? = null
    var data: Map<String, List<CLAdData>>? = null
}
