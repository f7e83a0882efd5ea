package com.dratetia.libraries.login.model

import com.google.gson.JsonElement

/** The signed-in user's info; jsonData is data as JSON text, the form the app saves it in. */
class UserInfoResponse : BaseResponse() {
    var data: JsonElement? = null

    val jsonData: String?
        get() = data?.toString()
}
