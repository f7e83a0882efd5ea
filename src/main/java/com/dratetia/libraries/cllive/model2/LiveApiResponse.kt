/*
 * Holds a response code and message; msg falls back to message whenever its own value is empty.
 */
package com.dratetia.libraries.cllive.model2

import android.text.TextUtils

open class LiveApiResponse {
    var code: Int = 0
    var message: String? = null

    var msg: String? = null
        get() {
            return if (TextUtils.isEmpty(field)) message else field
        }
}
