/*
 * Renders an AutoContentItem as a row holding one configured web view. That web view loads the
 * item's content URL and, after each page finishes, injects a script built from the item's
 * contentJs. Creating a holder configures its web view and also stores it in the provider's
 * webView field, so destroyWebView and detachWebViewClient act only on the most recently created
 * web view. Links are never followed inside the view. Full-screen video is handed out through
 * EventBus as FullScreenEvent, and load progress can trigger an optional dismiss callback.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.AutoContentItem
import com.dratetia.libraries.clinfo.event.FullScreenEvent
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.widget.CustomWebView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.Logger
import com.dratetia.support.clutils.utils.ScreenUtils
import org.greenrobot.eventbus.EventBus

class ClInfoWebUrlProvider(activity: FragmentActivity) : ItemProvider<AutoContentItem, ClInfoWebUrlProvider.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val webView: CustomWebView = itemView.findViewById(R.id.webView)

        init {
            // Each new holder replaces the tracked web view, so earlier ones can no longer be
            // reached through destroyWebView.
            this@ClInfoWebUrlProvider.webView = webView
            this@ClInfoWebUrlProvider.webView?.let { configureWebView(it) }
        }
    }

    private var webView: CustomWebView? = null
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Detaches the view from its parent before destroying it and blanks the page and history. It
     * then clears the field, so a second call does nothing.
     */
    fun destroyWebView() {
        webView?.let { view ->
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.removeView(webView)
            }
            view.stopLoading()
            view.loadUrl("about:blank")
            view.removeAllViews()
            view.clearHistory()
            view.destroy()
            webView = null
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.clinfo_activity_information_detail_webview, parent, false)
        return ViewHolder(rootView)
    }

    override fun bindViewHolder(holder: ViewHolder, informationWeb: AutoContentItem) {
        holder.webView.isFocusable = false
        // the page is loaded only once per web view
        if ("loadTag" != holder.webView.tag) {
            holder.webView.tag = "loadTag"
            // The callback's value is kept as a view tag under clinfo_web_js, so onPageFinished
            // can read it later from the same view.
            LoginHelper.appendJSURL(informationWeb.contentJs) { js ->
                holder.webView.setTag(R.id.clinfo_web_js, js)
            }
            holder.webView.loadUrl(informationWeb.contentUrl)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun configureWebView(customWebView: CustomWebView) {
        customWebView.setVerticalScrollbarOverlay(true)
        customWebView.settings.setAppCacheEnabled(false)
        customWebView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        customWebView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        customWebView.settings.setJavaScriptEnabled(true)
        customWebView.settings.setGeolocationEnabled(true)
        customWebView.settings.setLoadsImagesAutomatically(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            customWebView.settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        val userAgent = customWebView.settings.getUserAgentString()
        // The app version is appended to the default user agent after the QueryViolations/ token.
        customWebView.settings.setUserAgentString(userAgent + " QueryViolations/" + ScreenUtils.getAppVersion(customWebView.context))
        customWebView.setWebViewClient(object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {
                Logger.log("onLoadResource: $url")
            }

            override fun onPageFinished(view: WebView, url: String) {
                // If the tag is absent, null is passed on.
                val js = customWebView.getTag(R.id.clinfo_web_js)?.toString()
                // injects the content script into the page once
                LoginHelper.appendJSURL(js) {
                    // Backslashes are doubled first, then single quotes are escaped, so the value
                    // fits inside the single-quoted script.src literal. For example, a'b\c becomes
                    // a\'b\\c.
                    val src = it.replace("\\", "\\\\").replace("'", "\\'")
                    // The window.__CL__info_scriptTemp flag stops a second script element from
                    // being added when onPageFinished fires again for the same page.
                    var script = "{if('undefined' == typeof(window.__CL__info_scriptTemp)){"
                    script += "window.__CL__info_scriptTemp = 'temp';var script = document.createElement('script');"
                    script += "script.type = 'text/javascript';script.src = '$src';document.getElementsByTagName('head').item(0).appendChild(script); }};"
                    customWebView.runJavaScript(script)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger.log("shouldOverrideUrlLoading:$url")
                // Returning true keeps every navigation out of the web view, and each URL is
                // handed to ClinfoUtils.openUrl instead.
                ClinfoUtils.openUrl(view.context, url)
                return true
            }
        })

        customWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                val context = customWebView.context
                // A finishing or non-Activity context cannot show the dialog, so the request is
                // refused. Passing false as the last argument means the choice is not remembered,
                // and cancelling the dialog also refuses.
                if (context is Activity && !context.isFinishing) {
                    AlertDialog.Builder(context)
                            .setMessage("$origin 请求获取你的位置信息")
                            .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                            .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                            .setOnCancelListener { callback.invoke(origin, false, false) }
                            .show()
                } else {
                    callback.invoke(origin, false, false)
                }
            }

            override fun onHideCustomView() {
                customWebView.setKeepScreenOn(false)
                // The true event carries the custom view and its callback, and this false event
                // carries nulls. The screen is kept on only in between.
                EventBus.getDefault().post(FullScreenEvent(false, null, null))
            }

            override fun onShowCustomView(view: View, requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback) {
                // The requested orientation is dropped, and handling is the same as in the
                // two-argument form.
                onShowCustomView(view, callback)
            }

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                customWebView.setKeepScreenOn(true)
                EventBus.getDefault().post(FullScreenEvent(true, view, callback))
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // the dismiss callback runs once loading passes 70%
                if (newProgress >= 70 && dismissCallback != null)
                    dismissCallback?.invoke()
                super.onProgressChanged(view, newProgress)
            }
        })
        customWebView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
                // Downloads go to whichever app resolves an ACTION_VIEW intent for the URL. If
                // none does, a toast is shown.
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (intent.resolveActivity(customWebView.context.packageManager) != null) {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (customWebView.context !is Activity) {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    customWebView.context.startActivity(intent)
                } else {
                    Toast.makeText(customWebView.context, "你的浏览器不支持下载", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Replaces any earlier callback. The progress handler of every web view this provider
     * configured reads this field.
     */
    fun setDismissCallback(dismiss: () -> Unit) {
        dismissCallback = dismiss
    }

    fun detachWebViewClient() {
        // Only the tracked web view loses its client, which stops the URL overriding and script
        // injection above for that view.
        webView?.webViewClient = null
    }
}
