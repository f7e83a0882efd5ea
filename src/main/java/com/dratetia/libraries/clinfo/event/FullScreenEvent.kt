/*
 * Carries a WebView full-screen change: the flag plus an optional custom view and its
 * WebChromeClient callback.
 */
package com.dratetia.libraries.clinfo.event

import android.view.View
import android.webkit.WebChromeClient

/**
 * WebView 全屏消息事件
 */
data class FullScreenEvent(val fullScreen: Boolean, val view: View?, val callback: WebChromeClient.CustomViewCallback?) {
    override fun toString(): String {
        return "WebViewFullScreenEvent(isFullScreen=$fullScreen, view=$view, callback=$callback)"
    }
}
