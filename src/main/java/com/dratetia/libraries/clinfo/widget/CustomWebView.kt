package com.dratetia.libraries.clinfo.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view an information's article is drawn in; loadJs and runJavaScript run a script in the
 * page ("javascript:" prefix or not).
 */
class CustomWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    fun loadJs(script: String) {
        evaluateJavascript(script.removePrefix("javascript:"), null)
    }

    fun runJavaScript(script: String) = loadJs(script)
}
