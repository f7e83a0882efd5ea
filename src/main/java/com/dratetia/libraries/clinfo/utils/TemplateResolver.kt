package com.dratetia.libraries.clinfo.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.dratetia.libraries.clinfo.g.model.FlashInfo
import com.dratetia.support.clchelunhelper.model.forum.ImageModel
import java.util.regex.Pattern

/**
 * Renders an information's body (its HTML content) into the page the detail's web view shows:
 * every picture gets an id (img_0, img_1, ...) and opens the gallery through the page bridge
 * (InformationBridge.showImg), and is listed in images; the page goes to the callback on the main
 * thread, or onError/onFailed when the information has no body. cancel drops a pending result.
 */
class TemplateResolver(context: Context, private val info: FlashInfo, private val callback: HtmlLoadCallback) {

    interface HtmlLoadCallback {
        fun onLoaded(html: String, tid: String)

        fun onError(tid: String) {}

        fun onFailed(tid: String) {}
    }

    /** The body's pictures, in page order. */
    val images: MutableList<ImageModel> = ArrayList()

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var cancelled = false

    fun start() = load()

    fun load() {
        cancelled = false
        Thread {
            val html = render()
            handler.post {
                if (cancelled) return@post
                val tid = info.tid ?: ""
                if (html == null) {
                    callback.onError(tid)
                    callback.onFailed(tid)
                } else {
                    callback.onLoaded(html, tid)
                }
            }
        }.start()
    }

    fun cancel() {
        cancelled = true
        handler.removeCallbacksAndMessages(null)
    }

    private fun render(): String? {
        val content = info.content
        if (TextUtils.isEmpty(content)) return null
        val found = ArrayList<ImageModel>()
        val matcher = IMG.matcher(content)
        val body = StringBuffer()
        while (matcher.find()) {
            val index = found.size
            val id = "img_$index"
            found.add(ImageModel().apply {
                url = matcher.group(2)
                imgid = id
                width = matcher.group(0).let { attr(it, "width") }
                height = matcher.group(0).let { attr(it, "height") }
            })
            matcher.appendReplacement(body, java.util.regex.Matcher.quoteReplacement(
                "<img id=\"$id\" src=\"${matcher.group(2)}\" onclick=\"InformationBridge.showImg($index)\" />"))
        }
        matcher.appendTail(body)
        synchronized(images) {
            images.clear()
            images.addAll(found)
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">" +
            "<style>body{margin:0 15px;word-wrap:break-word}img{max-width:100%;height:auto}</style>" +
            "</head><body>$body</body></html>"
    }

    private fun attr(tag: String, name: String): String? {
        val m = Pattern.compile("$name\\s*=\\s*[\"']?(\\d+)", Pattern.CASE_INSENSITIVE).matcher(tag)
        return if (m.find()) m.group(1) else null
    }

    companion object {
        private val IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*([\"'])(.*?)\\1[^>]*>", Pattern.CASE_INSENSITIVE)
    }
}
