/*
 * Holds one failed share: its channel, numeric error code and message.
 */
package com.dratetia.clshare.model

import com.dratetia.clshare.share.ShareChannel

class ShareError {

    var platform: ShareChannel? = null
    var code: Int = 0
    var message: String? = null
}
