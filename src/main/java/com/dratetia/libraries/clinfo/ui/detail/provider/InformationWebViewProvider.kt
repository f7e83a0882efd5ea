/*
 * Shows an HtmlBlock's HTML in a CustomWebView inside a RecyclerView item and then reworks the
 * page's images. Creating the ViewHolder stores its WebView in this provider and configures it
 * through initWebView, and onBindViewHolder loads the HTML only once per WebView. When the page
 * finishes, each image from the TemplateResolver passed to setData gets its height corrected by
 * injected JavaScript, and its thumbnail is swapped in once Glide has downloaded it. Page script
 * calls showImg to open the photo gallery, and loading progress drives the dismiss callback.
 * destroyWebView and release tear this state down.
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
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.HtmlBlock
import com.dratetia.libraries.clinfo.event.FullScreenEvent
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.libraries.clinfo.widget.CustomWebView
import com.dratetia.libraries.clinfo.widget.ImgResourceResponse
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.Logger
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.lang.ref.WeakReference

class InformationWebViewProvider(private val mContext: FragmentActivity) : ItemProvider<HtmlBlock, InformationWebViewProvider.ViewHolder>() {

    /**
     * Only one WebView is held: each new ViewHolder overwrites it, so loadImageThumbs and
     * destroyWebView act on the most recently created holder's view.
     */
    private var webView: CustomWebView? = null
    private val glide: RequestManager = Glide.with(mContext)
    /**
     * Guarded by its own monitor in release, which cancels every live handle and then empties the
     * list.
     */
    private val imageRefs = ArrayList<WeakReference<ImgResourceResponse.Handle>>()

    private val courierClient = CourierManager.getInstance().getClient(AppCourierClient::class.java)


    /**
     * Set by setData; while it is null, onPageFinished, loadImageThumbs and showImg do nothing.
     */
    private var imageProvider: TemplateResolver? = null
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Each image with a non-null thumb is downloaded by Glide to a local file, and then the img
     * element with the model's tag id gets that file's URI as its src, so the thumbnail replaces
     * what the HTML first referenced.
     */
    private fun loadImageThumbs() {

        val list = imageProvider?.images ?: return

        list.forEach { model ->
            LoginHelper.ifNotNull(model.getThumb(), {

                glide.load(it).downloadOnly(object : SimpleTarget<File>() {


                    override fun onResourceReady(resource: File, glideAnimation: GlideAnimation<in File>) {
                        // The callback can arrive after destroyWebView has nulled the field, and
                        // then the safe call skips the script.
                        webView?.loadJs("javascript:(function(){var img = document.getElementById('" + model.getWebviewImgTagId() + "');" +
                                "img.src='" + Uri.fromFile(resource).toString() + "'; })()")
                    }

                })
            })
        }


    }


    /**
     * The view is detached from its parent before it is destroyed. Nulling the field afterwards
     * turns later webView?. calls into no-ops.
     */
    fun destroyWebView() {
        if (webView != null) {
            val group = webView?.parent
            if (group != null && group is ViewGroup) {
                group.removeView(webView)
            }
            webView?.stopLoading()
            // Loading about:blank replaces the current page before clearHistory and destroy run.
            webView?.loadUrl("about:blank")
            webView?.removeAllViews()
            webView?.clearHistory()
            webView?.destroy()
            webView = null
        }
    }

    /**
     * Call this before the page finishes loading; otherwise onPageFinished finds no images and the
     * dismiss callback is never invoked.
     */
    fun setData(templateResolver: TemplateResolver, dismiss: () -> Unit) {
        imageProvider = templateResolver
        dismissCallback = dismiss
    }


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clinfo_activity_information_detail_webview, parent, false))
    }

    /**
     * Focus is turned off so the WebView does not take focus from the surrounding list.
     */
    override fun onBindViewHolder(holder: ViewHolder, informationWeb: HtmlBlock) {
        holder.webView.isFocusable = false
        // The tag check makes the HTML load only once per WebView, so a later bind with a
        // different HtmlBlock keeps the page that was loaded first. The null base URL and history
        // URL load the string directly.
        if (LOAD_TAG != holder.webView.tag) {
            holder.webView.tag = LOAD_TAG
            holder.webView.loadDataWithBaseURL(null, informationWeb.html, "text/html", "utf-8", null)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView(webView: CustomWebView) {
        webView.setVerticalScrollbarOverlay(true)
        webView.settings.setAppCacheEnabled(false)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.loadsImagesAutomatically = true
        // File access is enabled for the file URIs that loadImageThumbs writes into img tags.
        webView.settings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = 0
        }

        val originUA = webView.settings.userAgentString
        // The app's version name is appended to the default user agent, for example "<default UA>
        // QueryViolations/3.2.0".
        webView.settings.userAgentString = originUA + " QueryViolations/" + ScreenUtils.getVersionName(webView.getContext())

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.addJavascriptInterface(object : Any() {

            // Called from the page script to open the image gallery at the tapped image
            @JavascriptInterface
            fun showImg(position: Int) {
                // Runs on a WebView bridge thread. The whole image list is sent to the gallery as
                // JSON together with the index that the page passed in.
                val templateResolver = imageProvider ?: return
                val list = templateResolver.images
                if (list != null && list.size > 0) {
                    courierClient?.enterForumShowPhotoActivity(webView.context, Gson().toJson(list), position)
                }
            }
        }, "InformationBridge")

        webView.setWebViewClient(object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {
                Logger.log("onLoadResource: $url")

            }


            // For an image declared 600 wide and 300 high, the expected ratio is 300 / 600 = 0.5.
            // After all ratios are applied, the thumbnails start loading.
            override fun onPageFinished(view: WebView, url: String) {
                LoginHelper.ifNotNull(imageProvider?.images, {
                    it.forEach { imageModel ->
                        val image_w = imageModel.width
                        val image_h = imageModel.height

                        val image_width = NumberUtils.parseInt(image_w)
                        val image_height = NumberUtils.parseInt(image_h)
                        val s = image_height * 1.0f / image_width
                        adjustImageHeight(imageModel.webviewImgTagId, s)
                    }
                })
                loadImageThumbs()
            }

            // Returning true stops the WebView from navigating by itself, and every link is handed
            // to ClinfoUtils.openUrl.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger.log("shouldOverrideUrlLoading:$url")
                ClinfoUtils.openUrl(mContext, url)
                return true
            }

            // Resets the image height from the expected ratio when the rendered ratio differs by more than 0.5
            private fun adjustImageHeight(s: String, xs: Float) {
                // Example: expected 0.5 and a rendered image of 200 by 300 gives a ratio of 1.5
                // and a difference of 1.0 > 0.5, so the height becomes 200 * 0.5 = 100. A rendered
                // 200 by 150 gives a difference of 0.25 and is left alone.
                webView.loadJs("javascript:(function(){var img = document.getElementById('$s');var s =" + xs +
                        "; var s1 = img.height / img.width; var cz =Math.abs(s - s1);" +
                        "  if(cz > 0.5){  var h = img.width * s;img.height = h;}   })()")
            }

        })
        webView.setWebChromeClient(object : WebChromeClient() {

            // A finishing activity gets an immediate denial with no dialog. Otherwise allow, deny
            // and cancel each answer the callback once, and retain is false, so the choice is not
            // remembered.
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                if (mContext.isFinishing) {
                    callback.invoke(origin, false, false)
                    return
                }
                AlertDialog.Builder(mContext)
                        .setMessage("$origin 请求获取你的位置信息")
                        .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                        .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                        .setOnCancelListener { callback.invoke(origin, false, false) }
                        .show()
            }

            // Full-screen video is handled outside this class: FullScreenEvent is posted on
            // EventBus, and the screen stays on only while the custom view is shown.
            override fun onHideCustomView() {
                webView.keepScreenOn = false
                EventBus.getDefault().post(FullScreenEvent(false, null, null))
            }

            // This fires on every progress update at or above 70, so the dismiss callback can run
            // several times per load.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress >= 70) {
                    dismissCallback?.invoke()
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                webView.keepScreenOn = true
                EventBus.getDefault().post(FullScreenEvent(true, view, callback))
            }

            // The requested orientation is ignored, and the call goes to the two-argument
            // overload.
            override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
                onShowCustomView(view, callback)
            }
        })
        // Downloads are handed to any app that can view the URL. FLAG_ACTIVITY_NEW_TASK is needed
        // when the context is not an Activity, and a toast is shown if no app can handle the
        // intent.
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val webAddress = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webAddress)
            if (intent.resolveActivity(webView.getContext().packageManager) != null) {
                if (webView.getContext() !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                webView.getContext().startActivity(intent)
            } else {
                Toast.makeText(webView.getContext(), "你的浏览器不支持下载", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Clearing the WebViewClient stops the page callbacks above; the WebView itself stays alive
     * until destroyWebView.
     */
    fun release() {
        webView?.webViewClient = null
        synchronized(imageRefs) {
            imageRefs.forEach { ref ->
                ref.get()?.let {
                    it.cancel()
                }
            }
            imageRefs.clear()
        }

    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val webView: CustomWebView

        constructor(itemView: View) : super(itemView) {
            webView = itemView.findViewById<View>(R.id.webView) as CustomWebView
            // Initialization happens once, when the holder is built, not on each bind.
            this@InformationWebViewProvider.webView = webView
            this@InformationWebViewProvider.webView?.let { initWebView(it) }

        }

    }

    companion object {

        // Marks a WebView that has already loaded its content
        private val LOAD_TAG = "loadTag"
    }


}
