package com.dratetia.libraries.login.model

/** The login host's envelope: code 1 is success, msg tells why not. */
open class BaseResponse {
    var code: Int = 0
    var msg: String? = null
}
