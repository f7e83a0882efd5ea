package com.dratetia.libraries.cllive.model2

/** The live endpoints' envelope around their data (code 1 is success; msg or message says why not). */
open class DataHolder<T> : LiveApiResponse() {
    var data: T? = null
}
