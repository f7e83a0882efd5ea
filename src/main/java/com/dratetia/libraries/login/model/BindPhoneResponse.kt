package com.dratetia.libraries.login.model

/** Answer to binding a phone: data holds the account's new values (e.g. secure_level). */
class BindPhoneResponse : BaseResponse() {
    var data: Map<String, Any>? = null
}
