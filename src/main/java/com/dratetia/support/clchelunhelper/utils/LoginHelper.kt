package com.dratetia.support.clchelunhelper.utils

/**
 * Null and empty guards that the detail screens run their steps through: a step runs only with the
 * values it needs, else the fallback (if any) runs.
 */
object LoginHelper {

    @JvmStatic
    fun getInstance(): LoginHelper = this

    @JvmStatic
    inline fun <A, B, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
        if (a != null && b != null) block(a, b) else null

    @JvmStatic
    inline fun <T> ifNotNull(value: T?, block: (T) -> Unit) {
        if (value != null) block(value)
    }

    @JvmStatic
    inline fun <T> ifNotNull(value: T?, block: (T) -> Unit, orElse: () -> Unit) {
        if (value != null) block(value) else orElse()
    }

    @JvmStatic
    inline fun <A, B, C> ifAllNotNull(a: A?, b: B?, c: C?, block: (A, B, C) -> Unit) {
        if (a != null && b != null && c != null) block(a, b, c)
    }

    @JvmStatic
    inline fun ifNotEmpty(value: String?, block: (String) -> Unit) {
        if (!value.isNullOrEmpty()) block(value)
    }

    @JvmStatic
    inline fun ifNotEmpty(value: String?, block: (String) -> Unit, orElse: () -> Unit) {
        if (!value.isNullOrEmpty()) block(value) else orElse()
    }

    @JvmStatic
    inline fun ifNotEmptyElse(value: String?, block: (String) -> Unit, orElse: () -> Unit) =
        ifNotEmpty(value, block, orElse)

    /** Runs block with a message worth showing (not blank). */
    @JvmStatic
    inline fun handleMessage(message: String?, block: (String) -> Unit) {
        if (!message.isNullOrBlank()) block(message)
    }

    /** Runs block with the script address when there is one. */
    @JvmStatic
    inline fun appendJSURL(js: String?, block: (String) -> Unit) {
        if (!js.isNullOrBlank()) block(js)
    }

    @JvmStatic
    inline fun <F, T> withTopic(flash: F?, topic: T?, block: (F, T) -> Unit) {
        if (flash != null && topic != null) block(flash, topic)
    }

    @JvmStatic
    inline fun withInfoTid(infoTid: String?, block: (String) -> Unit, orElse: () -> Unit) =
        ifNotEmpty(infoTid, block, orElse)

    /** Runs block with the id when there is one, else orElse. */
    @JvmStatic
    inline fun <T> runWithLogin(value: T?, block: (T) -> Unit, orElse: () -> Unit = {}) {
        if (value != null && !(value is CharSequence && value.isEmpty())) block(value) else orElse()
    }

    /** Shows the picture (onLoad) when there is an address, else hides its view (onHide). */
    @JvmStatic
    fun loadImage(url: String?, onLoad: (String) -> Unit, onHide: () -> Unit) {
        if (!url.isNullOrEmpty()) onLoad(url) else onHide()
    }
}
