package com.dratetia.libraries.login.model

/**
 * Answer to an SMS code request: on success the wait before the next request (seconds); with code
 * 15001 the graphic captcha to pass first (its image URL and the ticket to send back).
 */
open class CaptchaResponse : BaseResponse() {
    var data: Data? = null

    class Data {
        var get_captcha_interval: Int = 0
        var captcha_url: String? = null
        var api_ticket: String? = null
    }
}
